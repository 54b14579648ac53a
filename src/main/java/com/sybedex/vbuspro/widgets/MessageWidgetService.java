/*
 * RemoteViewsService that supplies a widget's collection views through WidgetDataProvider.
 */
package com.sybedex.vbuspro.widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class MessageWidgetService extends RemoteViewsService {


	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		
		// Each call builds a new provider, given this service and the request intent.
		return (new WidgetDataProvider(this, intent));
	}

}
