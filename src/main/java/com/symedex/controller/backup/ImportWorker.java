/*
 * Callbacks that Importer invokes for each pull-parser event; any of them may throw
 * ParseXMLException, which Importer answers by closing its stream and rethrowing.
 */
package com.symedex.controller.backup;

import org.xmlpull.v1.XmlPullParser;

public interface ImportWorker {

	public void processStartDocument(XmlPullParser xpp)
			throws ParseXMLException;

	public void processEndDocument(XmlPullParser xpp) throws ParseXMLException;

	public void processStartElement(XmlPullParser xpp) throws ParseXMLException;

	public void processEndElement(XmlPullParser xpp) throws ParseXMLException;

	public void processText(XmlPullParser xpp) throws ParseXMLException;
}
