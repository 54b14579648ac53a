package com.sybedex.vbuspro.view.organiser;

import android.os.Bundle;

/**
 * List for the Event tab. It keeps its own static instance so TaskTabs can reach it.
 */
public class TaskListEvent extends TaskList {
	static TaskListEvent instance;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TaskListEvent.instance: the super call leaves TaskList.instance to the Tasks list.
		instance = this;
	}

	
}
