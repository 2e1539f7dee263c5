/*
 * Bare Activity whose onCreate only calls the superclass and sets no layout.
 */
package com.galrero.fenrira;

import android.app.Activity;
import android.os.Bundle;

public class PbStrandHoggActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
