package it.ixdevex.wer.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.ixdevex.wer.AppConfig;
import it.ixdevex.wer.R;
import it.ixdevex.wer.comlayer.DeviceType;
import it.ixdevex.wer.device.Device;
import it.ixdevex.wer.device.HistoryEvent;
import it.ixdevex.wer.presenter.ChooseItemPresenter;
import it.ixdevex.wer.utils.AndroidUtils;
import it.ixdevex.wer.view.ActivityScreen;
import it.ixdevex.wer.view.BaseActivity;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The activity that lists of different type of items, devices and events. 
 *
 */
public class ChooseItemActivity extends BaseActivity {

	/**
	 * Keep track of the selected items.
	 */
	private ArrayList selectedItems;

	/**
	 * Keep track of the selected item for filtering in a single item
	 * is selected. Returned to the caller as "singleItemName".
	 */
	private String singleItemName;

	/**
	 * Keep track of the selected item for filtering in a single item
	 * is selected. Returned to the caller as "singleItemImage".
	 */
	private int singleItemImage;

	/**
	 * The view that will be filled with the list items.
	 */
	private LinearLayout itemsLayout;

	/**
	 * Title text view.
	 */
	private TextView titleText;

	/**
	 * If the showAll button has been clicked
	 */
	private boolean showAllSelected = false;

	/**
	 * List of views in this layout
	 */
	private ArrayList itemViews = new ArrayList();

	/**
	 * Type of list that this activity lists
	 */
	private ListType itemType;

	/**
	 * Refresh the list of views from a list of checkable items.
	 * @param items
	 */
	public final void populateItems(ArrayList items) {
		// Requires selectedItems, which onCreate reads from the "selectedItemsList" extra.
		// Previous choices are restored only when that list has exactly one entry per device.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Counts previously selected devices. If every device was selected, no box is pre-checked,
		// so a full selection reopens with all boxes unchecked.
		int allPreviousSelected = 0;
		for (int i = 0; i < items.size(); i++) {
			if (selectedItems.size() == items.size() && selectedItems.size() != 0) {
				Boolean b = (Boolean) selectedItems.get(i);
				if (b)
					allPreviousSelected++;
			}
		}

		for (int i = 0; i < items.size(); i++) {
			Device item = (Device) items.get(i);
			View view = inflater.inflate(R.layout.history_device_item, null);

			ImageView image = (ImageView) view.findViewById(R.id.device_image);
			image.setImageResource(Device.getIconRes(item.getType(), item.getZwaveType()));
			TextView name = (TextView) view.findViewById(R.id.device_name);
			name.setText(item.getDescription());
			TextView type = (TextView) view.findViewById(R.id.device_type);
			type.setText(item.getLabel(this));

			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			// The checkbox id becomes the device type, but chooseOkClicked finds devices by row
			// position instead.
			checkBox.setId(item.getType());

			if (items.size() != allPreviousSelected) {
				if (selectedItems.size() == items.size() && selectedItems.size() != 0) {
					// Set the value of the checkbox to the value of the
					// selectedItems ArrayList so that the previous selection is preserved
					// when the user has edited settings
					Boolean b = (Boolean) selectedItems.get(i);
					if (b)
						checkBox.setChecked(true);
				}
			}

			itemsLayout.addView(view);
			itemViews.add(view);
		}

		// Apply separate rounded backgrounds to the first and
		// last list items
		if (itemViews.size() > 1) {
			View specialItem = (View) itemViews.get(0);
			specialItem.setBackgroundResource(R.drawable.list_item_top_button);

			specialItem = (View) itemViews.get(items.size() - 1);
			specialItem.setBackgroundResource(R.drawable.list_item_bottom_button);
		}
		// If list has one item only apply single rounded background
		else if (itemViews.size() == 1) {
			View specialItem = (View) itemViews.get(0);
			specialItem.setBackgroundResource(R.drawable.list_item_single_button);
		}

		// If the device list is empty show empty list info message 
		else {
			dialogManager.showErrorMessage(this,
                    this.getString(R.string.noDevicesInstalled)).
                    setOnDismissListener(new ChooseItemDismissListener(this));
		}
	}

	/**
	 * Handle click on Choose All button
	 * @param v
	 */
	public void chooseAllClicked(View v) {
		AndroidUtils.log(Log.DEBUG, logTag, "filterItemsFrame.getChildCount()=" + itemsLayout.getChildCount());
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			// Child 2 of each row layout is expected to be the checkbox.
			CheckBox checkBox = (CheckBox) ((ViewGroup) itemsLayout.getChildAt(i)).getChildAt(2);
			if (checkBox != null)
				checkBox.setChecked(true);
		}
		// Choosing all ends the activity at once, with showAllItemsSelected set to true.
		showAllSelected = true;
		chooseOkClicked(null);
	}

	/**
	 * Handle click on OK button
	 * @param v
	 */
	public void chooseOkClicked(View v) {
		// Iterate through items in this listActivity, build up
		// sItems and sSubtypes (comma-delimited strings of selected items, resp subtypes).
		// Each item is appended with a trailing comma, which is cut off
		// when the strings are put into the result intent
		String sItems = "";
		String sSubtypes = "";
		selectedItems = new ArrayList();
		// Row i of itemsLayout matches itemViews index i. selectedItems is rebuilt with one
		// Boolean per row, in row order, for the next launch.
		for (int i = 0; i < this.itemViews.size(); i++) {
			ViewGroup row = (ViewGroup) itemsLayout.getChildAt(i);
			CheckBox checkBox = (CheckBox) row.getChildAt(2);
			if (checkBox.isChecked() == true) {
				selectedItems.add(true);
				// (Sub) devices
				if (this.itemType == ListType.DEVICES) {
					// For devices, row i maps to index i of the presenter's device list, and each
					// checked device adds "name.type," to sItems.
					Device device = (Device) ((ChooseItemPresenter)this.presenter).getDevices().get(i);
					sItems = sItems + device.getName() + "." + device.getType() + ",";
					// Each checked row overwrites the single item fields, so they end up holding
					// the last checked row.
					singleItemName = device.getDescription();
					singleItemImage = device.getTempIconResId();
				}
				// Event
				else if (this.itemType == ListType.EVENTS) {
					DeviceType dTypeSubtype = null;
					// An id equal to 1200 plus a subtype code marks a per-subtype row of event
					// 1200. Such rows go to sSubtypes as the subtype code, and Dimmer rows are
					// reported with the Switch code.
					int id = checkBox.getId();
					// Check if id does NOT correspond to supertype, 
					// but to subtype, like Dimmer (switch)
					if (id == DeviceType.Switch.getCode() + 1200)
						dTypeSubtype = DeviceType.Switch;
					else if (id == DeviceType.Dimmer.getCode() + 1200)
						dTypeSubtype = DeviceType.Switch;
					else if (id == DeviceType.Thermostat.getCode() + 1200)
						dTypeSubtype = DeviceType.Thermostat;
					else if (id == DeviceType.DoorLock.getCode() + 1200)
						dTypeSubtype = DeviceType.DoorLock;
					if (dTypeSubtype != null)
						sSubtypes = sSubtypes + dTypeSubtype.getCode() + ",";
					else {
						// Some event codes also select their related codes
						sItems = sItems + checkBox.getId() + ",";
						if (checkBox.getId() == 57)
							sItems = sItems + "59,";
						else {
							if (checkBox.getId() == 56)
								sItems = sItems + "58,";
							else {
								if (checkBox.getId() == 39)
									sItems = sItems + "51,";
								else {
									if (checkBox.getId() == 1870)
										sItems = sItems + "1871,203,204,";

								}
							}

						}
					}

					TextView label = (TextView) row.getChildAt(1);
					singleItemName = label.getText().toString();
					// The tag is the icon resource that onCreate set on the row.
					singleItemImage = ((Integer) row.getTag()).intValue();

				}
			} else
				selectedItems.add(false);
		}
		AndroidUtils.log(Log.DEBUG, logTag, "s=" + sItems);
		Intent intent = new Intent();
		// Filter extras are sent only when something is checked. The result is RESULT_OK either
		// way.
		if (sItems.length() > 0 || sSubtypes.length() > 0) {
			// substring drops the trailing comma, turning "57,59," into "57,59".
			if (sItems.length() > 0)
				intent.putExtra("filterItemsString", sItems.substring(0, sItems.length() - 1));
			if (sSubtypes.length() > 0)
				intent.putExtra("FilterItemsSubtypeString", sSubtypes.substring(0, sSubtypes.length() - 1));
			intent.putExtra("selectedItemsList", selectedItems);
			int nSelectedItems = 0;
			// This counts codes, not rows. Checking 57 alone yields "57,59,", a count of 2, so no
			// single item name or image is sent.
			if (sItems.equals("") == false)
				nSelectedItems += sItems.split(",").length;
			if (sSubtypes.equals("") == false)
				nSelectedItems += sSubtypes.split(",").length;

			if (nSelectedItems <= 1) {
				if (singleItemName != null) {
					intent.putExtra("singleItemName", singleItemName);
					intent.putExtra("singleItemImage", singleItemImage);
				}

			}
		}

		intent.putExtra("showAllItemsSelected", showAllSelected);
		setResult(RESULT_OK, intent);
		finish();
	}


	
	@Override
	protected final void setupLayout() {
		this.presenter = new ChooseItemPresenter(this);
	}
	
	@Override
	public final ActivityScreen getCurrentScreen() {
		return ActivityScreen.CHOOSE_ITEM;
	}

	/** Called when the activity is first created. */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.choose_event);
		itemsLayout = (LinearLayout) findViewById(R.id.filterItemsFrame);
		titleText = (TextView) findViewById(R.id.choose_event_title);

		// This is the list of events or devices that will be converted to toggle buttons
		itemType = (ListType) getIntent().getSerializableExtra("chooseItemTypes");
		// The selected items list is used to remember past selections
		selectedItems = (ArrayList) getIntent().getSerializableExtra("selectedItemsList");

		// If this list is for devices, create the buttons for each device
		if (itemType == ListType.DEVICES) {
			boolean smartPlugsOnly = getIntent().getBooleanExtra("selectedItemsSmartPlugsOnly", false);
			((ChooseItemPresenter)presenter).loadDevices(smartPlugsOnly);
			titleText.setText(R.string.choose_device);
		}

		// Create buttons for each event
		else if (itemType == ListType.EVENTS) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Same rule as populateItems: if every stored entry is true, nothing is pre-checked.
			int allPreviousSelected = 0;
			for (int i = 0; i < selectedItems.size(); i++) {
				Boolean b = (Boolean) selectedItems.get(i);
				if (b)
					allPreviousSelected++;
			}

			// k is the item index in the list
			int k = 0;
			// k indexes selectedItems by added row. It advances only when a row is added, so it
			// matches the order in which chooseOkClicked stores choices.
			SparseArray subtypesByEventCode = HistoryEvent.DEVICE_TYPES_BY_EVENT;
			// One row per notifiable event code, or one row per device subtype
			// where the event code maps to several subtypes
			for (int j = 0; j < HistoryEvent.notifiableCodes.length; j++) {
				int supertype = HistoryEvent.notifiableCodes[j];
				DeviceType dType = null;
				// A code without a subtype entry gets one row with dType null. dType is set only
				// when the entry lists more than one subtype.
				int len = 1;
				if (subtypesByEventCode.get(supertype) != null) {
					Integer[] subTypes = (Integer[]) subtypesByEventCode.get(supertype);
					len = subTypes.length;
				}

				// Make len pass on types: this is either a single item (for events produced by all devices)
				// or a list of items, for each device of the given type
				for (int i = 0; i < len; i++) {
					if (len > 1) {
						Integer subtypeInt = (((Integer[]) subtypesByEventCode.get(supertype)))[i];
						dType = DeviceType.fromCode(subtypeInt);
					}

					View view = inflater.inflate(R.layout.choose_event_item, null);

					// Resolve resources for the given event type (event code and subtype)
					int[] iconAndResource = HistoryEvent.resolveResourceIds(supertype, dType);
					// An unresolvable type adds no row and consumes no k index.
					if (iconAndResource == null)
						continue;

					int iconResource = iconAndResource[0];
					int titleResource = iconAndResource[1];

					ImageView image = (ImageView) view.findViewById(R.id.image);
					TextView text = (TextView) view.findViewById(R.id.text);
					TextView t = null;
					image.setImageResource(iconResource);
					// The icon id is kept as the tag so chooseOkClicked can return it as
					// singleItemImage.
					view.setTag(iconResource);
					text.setText(titleResource);

					// The activation title is formatted with AppConfig.appName as its {0} argument.
					if (titleResource == R.string.history_event_SuccessfulWeRActivation) {
						t = (TextView) view.findViewById(R.id.text);
						t.setText(MessageFormat.format(getResources().getString(R.string.history_event_SuccessfulWeRActivation), new String[]{ AppConfig.appName }));
					}

					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					// The id is the event code plus the subtype code, for example 1200 plus a
					// subtype code, which chooseOkClicked decodes. Rows without a subtype use the
					// event code alone.
					checkBox.setId((dType != null ? dType.getCode() : 0) + supertype);
					// Stored choices apply only when the list is not empty and some, but not all,
					// entries are true.
					if (selectedItems.size() != allPreviousSelected) {
						if (selectedItems.size() != 0 && ((Boolean) selectedItems.get(k)).booleanValue())
							checkBox.setChecked(true);
					}
					itemsLayout.addView(view);
					itemViews.add(view);
					k++;
				}
			}

			// Apply separate rounded backgrounds to the first and
			// last list items
			if (itemViews.size() > 1) {
				View specialItem = (View) itemViews.get(0);
				specialItem.setBackgroundResource(R.drawable.list_item_top_button);

				specialItem = (View) itemViews.get(itemViews.size() - 1);
				specialItem.setBackgroundResource(R.drawable.list_item_bottom_button);
			}
			// If list has one item only apply single rounded background
			else {
				View specialItem = (View) itemViews.get(0);
				specialItem.setBackgroundResource(R.drawable.list_item_single_button);
			}

			titleText.setText(R.string.choose_event_title);
		}
	}
}
