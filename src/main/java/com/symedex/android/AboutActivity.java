/*
 * Shows the about screen. onCreate lets AdManager place its ad, paints the scroll view with the
 * background from SettingsManager, and makes this activity the listener of the website button.
 */
package com.symedex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.symedex.classes.AdManager;
import com.symedex.classes.SettingsManager;

public class AboutActivity extends Activity implements android.view.View.OnClickListener{
	ScrollView scrollAbout;
	Button btVisitWebsite;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		AdManager.getInstance().doAd(this);
		scrollAbout =(ScrollView) this.findViewById(R.id.scrollAbout);
		scrollAbout.setBackgroundResource(SettingsManager.getInstance().giveBackground());
		btVisitWebsite = (Button) this.findViewById(R.id.btVisitWebsite); 
		btVisitWebsite.setOnClickListener(this);
	}

	public void onClick(View v) {
		if(v instanceof Button){
			Button tmp = (Button)v;
			if(tmp == btVisitWebsite){
				// Hands a fixed web address to whichever installed app handles ACTION_VIEW,
				// usually a browser.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW);  
				Uri u = Uri.parse("http://moneyapps.example");  
				 i.setData(u);  
				 this.startActivity(i);  
			}
		}
		
	}
}
