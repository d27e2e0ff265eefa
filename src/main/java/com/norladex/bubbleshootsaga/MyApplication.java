/*
 * Application subclass that only holds an empty LinkedList of activities, created with each
 * instance.
 */
package com.norladex.bubbleshootsaga;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	private List<Activity> activities = new LinkedList<Activity>();

	public MyApplication() {

	}

}
