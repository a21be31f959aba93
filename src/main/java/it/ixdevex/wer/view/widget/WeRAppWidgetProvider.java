/*
 * Home-screen widget provider that shows the last alert text and an image, and opens LoginActivity
 * when tapped. onReceive looks for a custom "widgetIds" extra: with "widgetData" it renders that
 * alert, and without it the update goes through onUpdate, which renders the no-alert state.
 * Intents lacking the extra fall to the standard AppWidgetProvider dispatch. updateWidgets builds
 * a fresh RemoteViews for each id and pushes it through AppWidgetManager.
 */
package it.ixdevex.wer.view.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import it.ixdevex.wer.R;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.FormatUtils;
import it.ixdevex.wer.view.activity.LoginActivity;

import java.util.Arrays;

public class WeRAppWidgetProvider extends AppWidgetProvider
{
    /**
     * update widgets.
     * 
     * @param context Context.
     * @param appWidgetManager appWidgetManager.
     * @param appWidgetIds appWidgetIds.
     * @param info String.
     */
    private static void updateWidgets(Context context, AppWidgetManager appWidgetManager, 
                                  int[] appWidgetIds, String info)
    {
        // Update each of the widgets
        for (int i = 0; i < appWidgetIds.length; ++i)
        {
            // Every widget gets an equal intent with request code 0, so all of them share one
            // PendingIntent.
            Intent intent = new Intent(context, LoginActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 
                            0 /* no requestCode */, 
                            intent, 0 /* no flags */);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
           
            // Set the text
            if (FormatUtils.isNotEmpty(info))
            {
                remoteViews.setTextViewText(R.id.widget_text, "WeR@Home last alert : " + info);
                remoteViews.setImageViewResource(R.id.widget_image, R.drawable.burglary_alarm_frame2);

            } 
            else 
            {
                remoteViews.setTextViewText(R.id.widget_text, "WeR@Home last alert : " + "None");
                remoteViews.setImageViewResource(R.id.widget_image, R.drawable.icon);
            }

            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteViews);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Custom broadcasts carry the "widgetIds" int array; anything else, including system
        // update requests, goes to super.onReceive, which dispatches to onUpdate and the other
        // callbacks.
        if (intent.hasExtra("widgetIds"))
        {
            int[] appWidgetIds = intent.getExtras().getIntArray("widgetIds");
            if (intent.hasExtra("widgetData")) 
            {
                String info = intent.getExtras().getString("widgetData");                  
               
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                updateWidgets(context, appWidgetManager, appWidgetIds, info);
            } 
            else 
            {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Without alert data, the widgets fall back to the no-alert display.
                this.onUpdate(context, appWidgetManager, appWidgetIds);
            }
        } 
        else 
        {
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        final String TAG = "ExampleWidget";
        AndroidUtils.log(Log.INFO, TAG, "Updating widgets " + Arrays.toString(appWidgetIds));
        // Null info means each standard update redraws the "None" state, replacing any alert shown
        // earlier.
        updateWidgets(context, appWidgetManager, appWidgetIds, null);
    }
}
