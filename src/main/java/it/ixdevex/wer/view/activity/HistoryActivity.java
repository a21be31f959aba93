/*
 * Shows a filterable list of history events and turns the user's date, event-type and device
 * choices into an EventFilter that HistoryPresenter loads. Filter state lives in fields. The
 * Calendar bounds drive validation and picker defaults, while the apiStartDate and apiEndDate
 * strings and the comma-separated event, subtype and device code lists go into each query. Date
 * pickers (dialog ids 0 and 1) report through onDateSet, and the item chooser (request codes 1 and
 * 4) reports through onActivityResult. Each accepted change calls buildFilterQuery and reloads.
 * resetFilters must run after onCreate has bound the views, because it writes the date button
 * labels.
 */
package it.ixdevex.wer.view.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.d.model.EventFilter;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.presenter.HistoryPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.utils.FormatUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.ClampedDatePickerDialog;
import it.ixdevex.wer.view.history.HistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public class HistoryActivity extends it.ixdevex.wer.view.activity.WeRListActivity implements DatePickerDialog.OnDateSetListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
   /**
    * Rewritten by every buildFilterQuery call: 5 in watch-video mode, otherwise 100.
    */
   private int maxResults;
   private Calendar startDate;
   private Calendar endDate;
   /**
    * Date strings sent with each query. The end string is built from the day after the shown end
    * date, as both onDateSet and resetFilters do; null means no start bound.
    */
   private String apiStartDate;
   private String apiEndDate;
   /**
    * Which bound the open date picker edits. It is set before showDialog, and both onDateSet and
    * dismissDatePicker read it.
    */
   private DateRangeType pickerTarget;
   private boolean watchVideoMode;
   /**
    * Comma-separated event codes. resetFilters fills it with every known code, and
    * onActivityResult turns a missing chooser extra into "" rather than null.
    */
   private String eventFilter;
   private String subtypeFilter;
   private Calendar queryCalendar;
   private String deviceFilter;
   /**
    * Handed to the chooser so it can show the current selection, then replaced by the list it
    * returns.
    */
   private ArrayList selectedDevices = new ArrayList();
   private ArrayList selectedEvents = new ArrayList();
   private Button devicesImageButton;
   private Button eventsImageButton;
   private LinearLayout filterFrame;
   private ListView listView;
   /**
    * Last list given to showEvents. onItemClick indexes it by row position, so it has to match
    * what the adapter shows.
    */
   private ArrayList eventList;
   private TextView messageView;
   private TextView titleView;
   private Button startDateButton;
   private Button endDateButton;
   private Button eventsButton;
   private Button devicesButton;
   private Button filterToggleButton;

   /**
    * Takes Calendar's zero-based month and shows it one-based, so day 5 and month 0 give "5-1-"
    * followed by the year.
    */
   private static String formatDate(int day, int month, int year) {
      ++month;
      return day + "-" + month + "-" + year;
   }

   /**
    * Compares YEAR, MONTH and DAY_OF_MONTH only, so times of day are ignored. A null
    * on either side gives false, so a missing bound never counts as the same day.
    */
   private static boolean isSameDay(Calendar cal1, Calendar cal2) {
      return cal1 != null && cal2 != null?(cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)?false:(cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)?false:cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))):false;
   }

   public final void setMessage(String message) {
      this.messageView.setText(message);
   }

   /**
    * A null list only removes the adapter, so eventList keeps the previous list.
    */
   public final void showEvents(ArrayList events) {
      if(events == null) {
         this.listView.setAdapter(null);
      } else {
         this.eventList = events;
         this.listView.setClickable(true);
         if(AppConfig.localeId == 3) {
            this.listView.setDivider(new ColorDrawable(Color.WHITE));
            this.listView.setDividerHeight(1);
         }

         HistoryAdapter adapter = new HistoryAdapter(this, events);
         this.listView.setOnItemClickListener(this);
         this.listView.setAdapter(adapter);
      }
   }

   /**
    * The target is set before showDialog because onDateSet reads it when a date is picked.
    */
   public void endDateClicked(View view) {
      this.pickerTarget = DateRangeType.END_DATE;
      this.showDialog(1);
   }

   public void filterEvents(View view) {
      // Opening the frame only shows it. Closing it acts as "clear" and resets every filter
      // before reloading.
      if(this.filterFrame.getVisibility() == View.GONE) {
         this.filterFrame.setVisibility(View.VISIBLE);
         this.filterToggleButton.setText(R.string.clear);
      } else {
         this.filterFrame.setVisibility(View.GONE);
         this.filterToggleButton.setText(R.string.filter);
         if(this.endDate == null && this.endDate == null && this.eventFilter == null && this.deviceFilter == null && this.subtypeFilter == null) {
            return;
         }

         // Empties the list before the filters are reset and the reload is requested.
         this.listView.setAdapter(null);
         this.resetFilters();
         this.eventsButton.setText(R.string.allEvents);
         this.devicesButton.setText(R.string.allDevices);
         // Fresh lists make the next chooser open with nothing preselected.
         this.selectedDevices = new ArrayList();
         this.selectedEvents = new ArrayList();
         this.devicesImageButton.setBackgroundResource(R.drawable.dots);
         this.eventsImageButton.setBackgroundResource(R.drawable.dots);
         ((HistoryPresenter)this.presenter).loadEvents(this.buildFilterQuery());
      }

   }

   @Override
   protected final void setupLayout() {
      // Every presenter cast in this class relies on this being a HistoryPresenter.
      this.presenter = new HistoryPresenter(this);
   }

   @Override
   public final ActivityScreen getCurrentScreen() {
      // watchVideoMode is only set in onResume, so before the first resume this gives HISTORY.
      return this.watchVideoMode?ActivityScreen.HISTORY_WATCH_VIDEO:ActivityScreen.HISTORY;
   }

   @Override
   protected final void refreshList() {
      this.refreshEvents(null);
   }

   public final boolean isWatchVideo() {
      return this.watchVideoMode;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent result) {
      // The result code is not checked. Only a result carrying at least one filter string changes
      // anything and triggers a reload.
      if(result != null && (result.getStringExtra("filterItemsString") != null || result.getStringExtra("FilterItemsSubtypeString") != null)) {
         String itemName;
         int itemImage;
         // Request code 1 comes from selectEventsClicked.
         if(requestCode == 1) {
            this.eventFilter = result.getStringExtra("filterItemsString");
            this.subtypeFilter = result.getStringExtra("FilterItemsSubtypeString");
            // Missing extras become "" so the equals and split calls below cannot hit null, and so
            // buildFilterQuery's length check works.
            if(this.eventFilter == null) {
               this.eventFilter = "";
            }

            if(this.subtypeFilter == null) {
               this.subtypeFilter = "";
            }

            if(this.eventFilter.equals("") && this.subtypeFilter.equals("") || result.getBooleanExtra("showAllItemsSelected", false)) {
               this.eventsButton.setText(R.string.allEvents);
               this.eventsImageButton.setBackgroundResource(R.drawable.dots);
            } else if((this.eventFilter.equals("")?0:this.eventFilter.split(",").length) + (this.subtypeFilter.equals("")?0:this.subtypeFilter.split(",").length) <= 1) {
               itemName = result.getStringExtra("singleItemName");
               itemImage = result.getIntExtra("singleItemImage", 0);
               // Without a name, the button keeps its previous text and icon.
               if(itemName != null) {
                  this.eventsButton.setText(itemName);
                  if(itemImage != 0) {
                     this.eventsImageButton.setBackgroundResource(itemImage);
                  } else {
                     this.eventsImageButton.setBackgroundResource(R.drawable.dots);
                  }
               }
            } else {
               this.eventsButton.setText(R.string.multiple_events);
               this.eventsImageButton.setBackgroundResource(R.drawable.dots);
            }

            this.selectedEvents = (ArrayList)result.getSerializableExtra("selectedItemsList");
         } else if(requestCode == 4) {
            this.deviceFilter = result.getStringExtra("filterItemsString");
            // An empty list or "show all" gives the all-devices label. One code shows that
            // device's name, and more than one shows the "multiple" label.
            if(!this.deviceFilter.equals("") && !result.getBooleanExtra("showAllItemsSelected", false)) {
               if(this.deviceFilter.split(",").length > 1) {
                  this.devicesButton.setText(R.string.multiple_devices);
                  this.devicesImageButton.setBackgroundResource(R.drawable.dots);
               } else {
                  itemName = result.getStringExtra("singleItemName");
                  itemImage = result.getIntExtra("singleItemImage", 0);
                  if(itemName != null) {
                     this.devicesButton.setText(itemName);
                     if(itemImage != 0) {
                        this.devicesImageButton.setBackgroundResource(itemImage);
                     } else {
                        this.devicesImageButton.setBackgroundResource(R.drawable.dots);
                     }
                  }
               }
            } else {
               this.devicesButton.setText(R.string.allDevices);
               this.devicesImageButton.setBackgroundResource(R.drawable.dots);
            }

            this.selectedDevices = (ArrayList)result.getSerializableExtra("selectedItemsList");
         }

         ((HistoryPresenter)this.presenter).loadEvents(this.buildFilterQuery());
      }

   }

   @Override
   public void onCancel(DialogInterface dialog) {
      // Cancel, dismiss and a set date all remove the dialog, so each later showDialog builds a
      // new one.
      this.dismissDatePicker();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.history);
      this.logoutOnPause = true;
      this.listView = (ListView)this.findViewById(R.id.listView);
      this.filterFrame = (LinearLayout)this.findViewById(R.id.filterFrame);
      this.startDateButton = (Button)this.findViewById(R.id.startDate);
      this.endDateButton = (Button)this.findViewById(R.id.endDate);
      this.eventsButton = (Button)this.findViewById(R.id.selectedEvents);
      this.devicesButton = (Button)this.findViewById(R.id.selectedDevices);
      this.filterToggleButton = (Button)this.findViewById(R.id.filterEventsButton);
      this.eventsImageButton = (Button)this.findViewById(R.id.selectedEventsImage);
      this.devicesImageButton = (Button)this.findViewById(R.id.selectedDevicesImage);
      this.titleView = (TextView)this.findViewById(R.id.history_title);
      this.messageView = (TextView)this.findViewById(R.id.history_message);
      // Called after the views are looked up, because it sets the date button texts.
      this.resetFilters();
   }

   /**
    * Id 0 opens on the start bound and id 1 on the end bound, each falling back to today when
    * unset; any other id returns null. The bound is cloned so the picker never shares the field's
    * Calendar. Since dismissDatePicker removes the dialog, this runs on every open and always
    * reflects the current bounds.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Calendar calendar = null;
      switch(id) {
      case 0:
         if(this.startDate != null) {
            calendar = (Calendar)this.startDate.clone();
         } else {
            calendar = Calendar.getInstance();
         }
         break;
      case 1:
         Calendar endCalendar = Calendar.getInstance();
         if(this.endDate != null) {
            endCalendar = (Calendar)this.endDate.clone();
         } else {
            endCalendar = Calendar.getInstance();
         }

         calendar = endCalendar;
      }

      ClampedDatePickerDialog dialog = null;
      if(calendar != null) {
         // MONTH is zero-based.
         int year = calendar.get(Calendar.YEAR);
         int month = calendar.get(Calendar.MONTH);
         int day = calendar.get(Calendar.DAY_OF_MONTH);
         dialog = new ClampedDatePickerDialog(this, this, year, month, day);
         dialog.setOnCancelListener(this);
         dialog.setOnDismissListener(this);
      }

      return dialog;
   }

   @Override
   public void onDateSet(DatePicker view, int year, int month, int day) {
      // HOUR_OF_DAY and MINUTE are zeroed, but seconds and milliseconds keep the current
      // time. That is why same-day picks go through isSameDay instead of relying on before().
      Calendar inputDate = Calendar.getInstance();
      inputDate.set(Calendar.YEAR, year);
      inputDate.set(Calendar.MONTH, month);
      inputDate.set(Calendar.DAY_OF_MONTH, day);
      inputDate.set(Calendar.HOUR_OF_DAY, 0);
      inputDate.set(Calendar.MINUTE, 0);
      boolean sameDay;
      // A start later than the end is refused unless both fall on the same day. A refused pick
      // changes no field and triggers no reload, but the picker is still removed below.
      if(this.pickerTarget == DateRangeType.START_DATE) {
         sameDay = isSameDay(this.endDate, inputDate);
         if(!sameDay && this.endDate != null && this.endDate.before(inputDate)) {
            this.dialogManager.showEndBeforeStartDialog(this);
         } else {
            this.startDateButton.setText(formatDate(day, month, year));
            this.startDate = (Calendar)inputDate.clone();
            this.apiStartDate = FormatUtils.formatDate(day, month, year);
            ((HistoryPresenter)this.presenter).loadEvents(this.buildFilterQuery());
         }
      } else if(this.pickerTarget == DateRangeType.END_DATE) {
         sameDay = isSameDay(this.startDate, inputDate);
         // An end before the start is refused on the same terms.
         if(!sameDay && this.startDate != null && inputDate.before(this.startDate)) {
            this.dialogManager.showEndBeforeStartDialog(this);
         } else {
            this.endDateButton.setText(formatDate(day, month, year));
            this.endDate = (Calendar)inputDate.clone();
            // The button and endDate keep the picked day, while the query string uses the next
            // day. Calendar.add rolls over, so the last day of a month gives day 1 of the
            // following month.
            inputDate.add(Calendar.DAY_OF_MONTH, 1);
            this.apiEndDate = FormatUtils.formatDate(inputDate.get(Calendar.DAY_OF_MONTH), inputDate.get(Calendar.MONTH), inputDate.get(Calendar.YEAR));
            ((HistoryPresenter)this.presenter).loadEvents(this.buildFilterQuery());
         }
      }

      this.dismissDatePicker();
   }

   @Override
   public void onDismiss(DialogInterface dialog) {
      this.dismissDatePicker();
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Only event types 411 and 412 react, and only when they have a description. The presenter
      // receives the row position, which also indexes its own list.
      if(((HistoryEvent)this.eventList.get(position)).getEventType() == 411 || ((HistoryEvent)this.eventList.get(position)).getEventType() == 412) {
         AndroidUtils.log(Log.DEBUG, this.logTag, "video event clicked");
         if(((HistoryEvent)this.eventList.get(position)).getDescription() != null) {
            ((HistoryPresenter)this.presenter).openEventVideo(position);
         }
      }

   }

   @Override
   protected void onResume() {
      this.messageView.setText("");
      // Read again on every resume from the launching intent. A missing flag means the normal
      // history list.
      this.watchVideoMode = this.getIntent().getExtras().getBoolean("isWatchVideoList", false);
      if(this.watchVideoMode) {
         this.filterToggleButton.setVisibility(View.GONE);
         this.titleView.setText(R.string.history_title_watch_video);
         this.lockPortrait = false;
         this.shouldRefresh = true;
      }

      super.onResume();
   }

   public void refreshEvents(View view) {
      ((HistoryPresenter)this.presenter).loadEvents(this.buildFilterQuery());
   }

   /**
    * Request code 4 routes the result to the device branch of onActivityResult.
    */
   public void selectDeviceClicked(View view) {
      Intent intent = new Intent(this, ChooseItemActivity.class);
      intent.putExtra("chooseItemTypes", ListType.DEVICES);
      intent.putExtra("selectedItemsList", this.selectedDevices);
      this.startActivityForResult(intent, 4);
      AndroidUtils.log(Log.DEBUG, this.logTag, "choosing devices");
   }

   /**
    * Request code 1 routes the result to the event branch of onActivityResult.
    */
   public void selectEventsClicked(View view) {
      Intent intent = new Intent(this, ChooseItemActivity.class);
      intent.putExtra("chooseItemTypes", ListType.EVENTS);
      intent.putExtra("selectedItemsList", this.selectedEvents);
      this.startActivityForResult(intent, 1);
      AndroidUtils.log(Log.DEBUG, this.logTag, "choosing events");
   }

   public void startDateClicked(View view) {
      this.pickerTarget = DateRangeType.START_DATE;
      this.showDialog(0);
   }

   /**
    * Has side effects: in watch-video mode it overwrites eventFilter, and that value stays for
    * later queries. In normal mode a non-empty subtype list adds code 1200 to extraCodes, with a
    * leading comma when eventFilter is not empty, so the result is "1200" or ",1200".
    */
   private EventFilter buildFilterQuery() {
      String extraCodes = "";
      if(this.watchVideoMode) {
         // the watch-video list only asks for the latest few events of type 412
         this.maxResults = 5;
         this.eventFilter = "412";
      } else {
         this.maxResults = 100;
         if(this.subtypeFilter.length() > 0) {
            if(!this.eventFilter.equals("")) {
               extraCodes = ",";
            }

            extraCodes = extraCodes + String.valueOf(1200);
         }
      }

      return new EventFilter(this.eventFilter, this.subtypeFilter, this.deviceFilter, this.apiStartDate, this.apiEndDate, this.maxResults, extraCodes);
   }

   /**
    * Builds eventFilter from every HistoryEvent code and subtypeFilter from each DeviceType code.
    * For example, codes 10 and 20 give "10,20," and then "10,20" once the trailing comma is cut.
    * The range ends at today, shown without a start, and apiEndDate uses tomorrow.
    */
   private void resetFilters() {
      this.deviceFilter = null;
      this.eventFilter = "";
      this.subtypeFilter = "";
      int[] eventCodes;
      int count = (eventCodes = HistoryEvent.eventCodes).length;

      for(int codeIndex = 0; codeIndex < count; ++codeIndex) {
         int eventCode = eventCodes[codeIndex];
         this.eventFilter = this.eventFilter + eventCode + ",";
      }

      DeviceType[] deviceTypes;
      count = (deviceTypes = DeviceType.values()).length;

      for(int typeIndex = 0; typeIndex < count; ++typeIndex) {
         DeviceType deviceType = deviceTypes[typeIndex];
         this.subtypeFilter = this.subtypeFilter + deviceType.getCode() + ",";
      }

      if(this.eventFilter.length() > 2) {
         this.eventFilter = this.eventFilter.substring(0, this.eventFilter.length() - 1);
      }

      if(this.subtypeFilter.length() > 2) {
         this.subtypeFilter = this.subtypeFilter.substring(0, this.subtypeFilter.length() - 1);
      }

      // Today with hour and minute zeroed, as onDateSet does for picked dates.
      this.queryCalendar = Calendar.getInstance();
      this.queryCalendar.set(Calendar.HOUR_OF_DAY, 0);
      this.queryCalendar.set(Calendar.MINUTE, 0);
      this.startDateButton.setText(R.string.startDate);
      this.endDateButton.setText(formatDate(this.queryCalendar.get(Calendar.DAY_OF_MONTH), this.queryCalendar.get(Calendar.MONTH), this.queryCalendar.get(Calendar.YEAR)));
      this.startDate = null;
      this.endDate = (Calendar)this.queryCalendar.clone();
      // Advanced only after endDate has been cloned, so endDate stays today while apiEndDate is
      // built from tomorrow.
      this.queryCalendar.add(Calendar.DAY_OF_MONTH, 1);
      this.apiStartDate = null;
      this.apiEndDate = FormatUtils.formatDate(this.queryCalendar.get(Calendar.DAY_OF_MONTH), this.queryCalendar.get(Calendar.MONTH), this.queryCalendar.get(Calendar.YEAR));
   }

   /**
    * removeDialog rather than dismiss, so onCreateDialog builds the picker afresh next time. It
    * can run more than once per picker, via onDateSet and then onDismiss.
    */
   private void dismissDatePicker() {
      if(this.pickerTarget == DateRangeType.START_DATE) {
         this.removeDialog(0);
      } else if(this.pickerTarget == DateRangeType.END_DATE) {
         this.removeDialog(1);
      }

   }
}
