/*
 * Resolves this module's Android layout resources to their binding classes, and back again.
 * getDataBinder first turns a layout resource id into a small local code through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view carries the exact tag string
 * expected for that layout, and only then constructs the matching binding implementation. A View[]
 * overload does the same for the two layouts whose bindings take an array of root views.
 * getLayoutId maps a tag string back to a resource id, and convertBrIdToString turns small integer
 * property ids into names. All lookup state is static, filled once by static initializers and only
 * read afterwards; collectDependencies returns two further mappers from other packages.
 */
package pl.bralelix.android.mobilekpd2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.bralelix.android.mobilekpd2.databinding.ActivityCameraBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityCamerasPagerBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityCreateShortcutBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityCreateShortcutTypeBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityLoginBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityShortcutMonoOutputsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ActivityShortcutRollersBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.CameraMacrosGroupBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.DataDownloadBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.DialogAuthorizationBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.DialogKeypadBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.DisplayBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentDataDownloadDialogBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentDataRecyclerBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentEventsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentInfoBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentInputsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentMacrosBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentMacrosGroupBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentMenuBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentNotificationsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentOutputsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentPagerCamerasBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentRecyclerBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentTabsBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentThermostatPickerDialogBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentTimerDialogBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentTimerEditorDialogBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.FragmentUserEditorDialogBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ImageButtonBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.Keys2BindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.KeysBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemDisclosureBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementsGroupBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemPartitionBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.ListItemUserBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.MacrosGroupBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.NotificationsFiltersButtonBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.TemperatureButtonBindingImpl;
import pl.bralelix.android.mobilekpd2.databinding.TemperaturePickerBindingImpl;

/**
 * Instances carry no fields of their own, so any number of instances behave identically; every
 * answer comes from the static tables and the switch statements below. Each layout appears in
 * three places that must agree: a LAYOUT_ constant with its INTERNAL_LAYOUT_ID_LOOKUP entry, a
 * switch case testing its tag, and an InnerLayoutIdLookup entry. Adding a layout to only some of
 * them makes the methods disagree about it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout codes run densely from 1 to 45 and never use 0, because SparseIntArray.get
   * returns 0 for a key it does not hold. A result of 0 therefore means the resource id is not one
   * of this module's layouts, and any code above 0 names exactly one switch case.
   */
  private static final int LAYOUT_ACTIVITYCAMERA = 1;

  private static final int LAYOUT_ACTIVITYCAMERASPAGER = 2;

  private static final int LAYOUT_ACTIVITYCREATESHORTCUT = 3;

  private static final int LAYOUT_ACTIVITYCREATESHORTCUTTYPE = 4;

  private static final int LAYOUT_ACTIVITYLOGIN = 5;

  private static final int LAYOUT_ACTIVITYSHORTCUTMONOOUTPUTS = 6;

  private static final int LAYOUT_ACTIVITYSHORTCUTROLLERS = 7;

  private static final int LAYOUT_ALERTBUTTONS = 8;

  private static final int LAYOUT_CAMERAMACROSGROUP = 9;

  private static final int LAYOUT_CONNECTIONSTATE = 10;

  private static final int LAYOUT_DATADOWNLOAD = 11;

  private static final int LAYOUT_DIALOGAUTHORIZATION = 12;

  private static final int LAYOUT_DIALOGKEYPAD = 13;

  private static final int LAYOUT_DISPLAY = 14;

  private static final int LAYOUT_FRAGMENTDATADOWNLOADDIALOG = 15;

  private static final int LAYOUT_FRAGMENTDATARECYCLER = 16;

  private static final int LAYOUT_FRAGMENTEVENTS = 17;

  private static final int LAYOUT_FRAGMENTINFO = 18;

  private static final int LAYOUT_FRAGMENTINPUTS = 19;

  private static final int LAYOUT_FRAGMENTMACROS = 20;

  private static final int LAYOUT_FRAGMENTMACROSGROUP = 21;

  private static final int LAYOUT_FRAGMENTMENU = 22;

  private static final int LAYOUT_FRAGMENTNOTIFICATIONS = 23;

  private static final int LAYOUT_FRAGMENTOUTPUTS = 24;

  private static final int LAYOUT_FRAGMENTPAGERCAMERAS = 25;

  private static final int LAYOUT_FRAGMENTRECYCLER = 26;

  private static final int LAYOUT_FRAGMENTTABS = 27;

  private static final int LAYOUT_FRAGMENTTHERMOSTATPICKERDIALOG = 28;

  private static final int LAYOUT_FRAGMENTTIMERDIALOG = 29;

  private static final int LAYOUT_FRAGMENTTIMEREDITORDIALOG = 30;

  private static final int LAYOUT_FRAGMENTUSEREDITORDIALOG = 31;

  private static final int LAYOUT_IMAGEBUTTON = 32;

  /**
   * The keys layout is the first of the only two layouts whose binding constructor takes a View
   * array; it is also the first of the only two codes the View[] overload of getDataBinder
   * recognises.
   */
  private static final int LAYOUT_KEYS = 33;

  /**
   * The keys2 layout follows the same array-taking pattern as keys and is the other code handled
   * by both getDataBinder overloads.
   */
  private static final int LAYOUT_KEYS2 = 34;

  private static final int LAYOUT_LISTITEMDISCLOSURE = 35;

  private static final int LAYOUT_LISTITEMELEMENT = 36;

  private static final int LAYOUT_LISTITEMELEMENTSGROUP = 37;

  private static final int LAYOUT_LISTITEMPARTITION = 38;

  private static final int LAYOUT_LISTITEMPROGRESS = 39;

  private static final int LAYOUT_LISTITEMTIMER = 40;

  private static final int LAYOUT_LISTITEMUSER = 41;

  private static final int LAYOUT_MACROSGROUP = 42;

  private static final int LAYOUT_NOTIFICATIONSFILTERSBUTTON = 43;

  private static final int LAYOUT_TEMPERATUREBUTTON = 44;

  /**
   * The highest code, 45, equals the number of layouts and the initial capacities given to both
   * lookup tables below, so codes and table sizes stay in step.
   */
  private static final int LAYOUT_TEMPERATUREPICKER = 45;

  /**
   * Keys are R.layout resource ids and values are the local codes above. The capacity of 45 is
   * only a starting size, so a further entry would still be stored, with the array growing as
   * needed.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(45);

  static {
    // Runs once, when the class is first initialised, before any method can read the table. After
    // this block the table is only read, never written. For example, after it runs,
    // INTERNAL_LAYOUT_ID_LOOKUP.get(R.layout.activity_login) yields 5.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_camera, LAYOUT_ACTIVITYCAMERA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cameras_pager, LAYOUT_ACTIVITYCAMERASPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_shortcut, LAYOUT_ACTIVITYCREATESHORTCUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_shortcut_type, LAYOUT_ACTIVITYCREATESHORTCUTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shortcut_mono_outputs, LAYOUT_ACTIVITYSHORTCUTMONOOUTPUTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_shortcut_rollers, LAYOUT_ACTIVITYSHORTCUTROLLERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.alert_buttons, LAYOUT_ALERTBUTTONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_macros_group, LAYOUT_CAMERAMACROSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.connection_state, LAYOUT_CONNECTIONSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.data_download, LAYOUT_DATADOWNLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_authorization, LAYOUT_DIALOGAUTHORIZATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_keypad, LAYOUT_DIALOGKEYPAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.display, LAYOUT_DISPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_data_download_dialog, LAYOUT_FRAGMENTDATADOWNLOADDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_data_recycler, LAYOUT_FRAGMENTDATARECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_events, LAYOUT_FRAGMENTEVENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_info, LAYOUT_FRAGMENTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_inputs, LAYOUT_FRAGMENTINPUTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_macros, LAYOUT_FRAGMENTMACROS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_macros_group, LAYOUT_FRAGMENTMACROSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu, LAYOUT_FRAGMENTMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notifications, LAYOUT_FRAGMENTNOTIFICATIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_outputs, LAYOUT_FRAGMENTOUTPUTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pager_cameras, LAYOUT_FRAGMENTPAGERCAMERAS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler, LAYOUT_FRAGMENTRECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tabs, LAYOUT_FRAGMENTTABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_thermostat_picker_dialog, LAYOUT_FRAGMENTTHERMOSTATPICKERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timer_dialog, LAYOUT_FRAGMENTTIMERDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timer_editor_dialog, LAYOUT_FRAGMENTTIMEREDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_editor_dialog, LAYOUT_FRAGMENTUSEREDITORDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.image_button, LAYOUT_IMAGEBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.keys, LAYOUT_KEYS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.keys2, LAYOUT_KEYS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_disclosure, LAYOUT_LISTITEMDISCLOSURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_element, LAYOUT_LISTITEMELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_elements_group, LAYOUT_LISTITEMELEMENTSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_partition, LAYOUT_LISTITEMPARTITION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_progress, LAYOUT_LISTITEMPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_timer, LAYOUT_LISTITEMTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_user, LAYOUT_LISTITEMUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.macros_group, LAYOUT_MACROSGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notifications_filters_button, LAYOUT_NOTIFICATIONSFILTERSBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.temperature_button, LAYOUT_TEMPERATUREBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.temperature_picker, LAYOUT_TEMPERATUREPICKER);
  }

  /**
   * Returns a binding for a single root view, or null when layoutId is not one of this module's
   * layouts. A known layout whose root view has no tag, or a tag other than the one expected,
   * raises an exception instead of returning null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Translates the resource id into a dense local code so the switch below can branch on small
    // constants. For example, R.layout.display gives 14, while any resource id not put in the
    // table gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A code of 0 skips all tag checks and falls through to the final return null, so an unknown
    // layout never causes an exception here.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong to this module. That ordering
      // keeps foreign layouts from failing on tag checks they were never meant to pass.
      final Object tag = view.getTag();
      // A missing tag is reported with a RuntimeException rather than null, which separates "view
      // not prepared for binding" from "layout not handled by this mapper".
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every one of the 45 local codes has a case below, and each case either returns a new
      // binding or throws. Control therefore leaves the switch without a result only for codes
      // outside 1 to 45, which the lookup table never produces.
      switch(localizedLayoutId) {
        // Each case follows one shape: compare the tag against the single string expected for that
        // layout, construct the binding with the component and view on a match, and otherwise
        // throw with the tag that was received.
        case  LAYOUT_ACTIVITYCAMERA: {
          // The comparison is exact string equality on the tag object, so any other value fails,
          // including the tag of a different layout of this module. Calling equals on the literal
          // keeps a non-String tag from throwing a ClassCastException; such a tag simply fails the
          // test.
          if ("layout/activity_camera_0".equals(tag)) {
            return new ActivityCameraBindingImpl(component, view);
          }
          // Including the received tag in the message shows which tag was found when a view is
          // bound with the wrong layout id.
          throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERASPAGER: {
          if ("layout/activity_cameras_pager_0".equals(tag)) {
            return new ActivityCamerasPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cameras_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATESHORTCUT: {
          if ("layout/activity_create_shortcut_0".equals(tag)) {
            return new ActivityCreateShortcutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_shortcut is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATESHORTCUTTYPE: {
          if ("layout/activity_create_shortcut_type_0".equals(tag)) {
            return new ActivityCreateShortcutTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_shortcut_type is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHORTCUTMONOOUTPUTS: {
          if ("layout/activity_shortcut_mono_outputs_0".equals(tag)) {
            return new ActivityShortcutMonoOutputsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shortcut_mono_outputs is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHORTCUTROLLERS: {
          if ("layout/activity_shortcut_rollers_0".equals(tag)) {
            return new ActivityShortcutRollersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shortcut_rollers is invalid. Received: " + tag);
        }
        case  LAYOUT_ALERTBUTTONS: {
          if ("layout/alert_buttons_0".equals(tag)) {
            return new AlertButtonsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for alert_buttons is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERAMACROSGROUP: {
          if ("layout/camera_macros_group_0".equals(tag)) {
            return new CameraMacrosGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_macros_group is invalid. Received: " + tag);
        }
        case  LAYOUT_CONNECTIONSTATE: {
          if ("layout/connection_state_0".equals(tag)) {
            return new ConnectionStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for connection_state is invalid. Received: " + tag);
        }
        case  LAYOUT_DATADOWNLOAD: {
          if ("layout/data_download_0".equals(tag)) {
            return new DataDownloadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for data_download is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGAUTHORIZATION: {
          if ("layout/dialog_authorization_0".equals(tag)) {
            return new DialogAuthorizationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_authorization is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGKEYPAD: {
          if ("layout/dialog_keypad_0".equals(tag)) {
            return new DialogKeypadBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_keypad is invalid. Received: " + tag);
        }
        case  LAYOUT_DISPLAY: {
          if ("layout/display_0".equals(tag)) {
            return new DisplayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for display is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATADOWNLOADDIALOG: {
          if ("layout/fragment_data_download_dialog_0".equals(tag)) {
            return new FragmentDataDownloadDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_download_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDATARECYCLER: {
          if ("layout/fragment_data_recycler_0".equals(tag)) {
            return new FragmentDataRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_data_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEVENTS: {
          if ("layout/fragment_events_0".equals(tag)) {
            return new FragmentEventsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_events is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINFO: {
          if ("layout/fragment_info_0".equals(tag)) {
            return new FragmentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINPUTS: {
          if ("layout/fragment_inputs_0".equals(tag)) {
            return new FragmentInputsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_inputs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMACROS: {
          if ("layout/fragment_macros_0".equals(tag)) {
            return new FragmentMacrosBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_macros is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMACROSGROUP: {
          if ("layout/fragment_macros_group_0".equals(tag)) {
            return new FragmentMacrosGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_macros_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENU: {
          if ("layout/fragment_menu_0".equals(tag)) {
            return new FragmentMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTIFICATIONS: {
          if ("layout/fragment_notifications_0".equals(tag)) {
            return new FragmentNotificationsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_notifications is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTOUTPUTS: {
          if ("layout/fragment_outputs_0".equals(tag)) {
            return new FragmentOutputsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_outputs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAGERCAMERAS: {
          if ("layout/fragment_pager_cameras_0".equals(tag)) {
            return new FragmentPagerCamerasBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pager_cameras is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLER: {
          if ("layout/fragment_recycler_0".equals(tag)) {
            return new FragmentRecyclerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABS: {
          if ("layout/fragment_tabs_0".equals(tag)) {
            return new FragmentTabsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tabs is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHERMOSTATPICKERDIALOG: {
          if ("layout/fragment_thermostat_picker_dialog_0".equals(tag)) {
            return new FragmentThermostatPickerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_thermostat_picker_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMERDIALOG: {
          if ("layout/fragment_timer_dialog_0".equals(tag)) {
            return new FragmentTimerDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timer_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMEREDITORDIALOG: {
          if ("layout/fragment_timer_editor_dialog_0".equals(tag)) {
            return new FragmentTimerEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timer_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSEREDITORDIALOG: {
          if ("layout/fragment_user_editor_dialog_0".equals(tag)) {
            return new FragmentUserEditorDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_editor_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_IMAGEBUTTON: {
          if ("layout/image_button_0".equals(tag)) {
            return new ImageButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for image_button is invalid. Received: " + tag);
        }
        // Even in the single-view overload, the keys binding is built from an array, here wrapping
        // the one view in a one-element array to match its constructor.
        case  LAYOUT_KEYS: {
          if ("layout/keys_0".equals(tag)) {
            return new KeysBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for keys is invalid. Received: " + tag);
        }
        case  LAYOUT_KEYS2: {
          if ("layout/keys2_0".equals(tag)) {
            // Wraps the single view in a one-element array in the same way, because the keys2
            // binding constructor takes a View array.
            return new Keys2BindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for keys2 is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMDISCLOSURE: {
          if ("layout/list_item_disclosure_0".equals(tag)) {
            return new ListItemDisclosureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_disclosure is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMELEMENT: {
          if ("layout/list_item_element_0".equals(tag)) {
            return new ListItemElementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_element is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMELEMENTSGROUP: {
          if ("layout/list_item_elements_group_0".equals(tag)) {
            return new ListItemElementsGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_elements_group is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPARTITION: {
          if ("layout/list_item_partition_0".equals(tag)) {
            return new ListItemPartitionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_partition is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMPROGRESS: {
          if ("layout/list_item_progress_0".equals(tag)) {
            return new ListItemProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMTIMER: {
          if ("layout/list_item_timer_0".equals(tag)) {
            return new ListItemTimerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMUSER: {
          if ("layout/list_item_user_0".equals(tag)) {
            return new ListItemUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_user is invalid. Received: " + tag);
        }
        case  LAYOUT_MACROSGROUP: {
          if ("layout/macros_group_0".equals(tag)) {
            return new MacrosGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for macros_group is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONSFILTERSBUTTON: {
          if ("layout/notifications_filters_button_0".equals(tag)) {
            return new NotificationsFiltersButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for notifications_filters_button is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPERATUREBUTTON: {
          if ("layout/temperature_button_0".equals(tag)) {
            return new TemperatureButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for temperature_button is invalid. Received: " + tag);
        }
        case  LAYOUT_TEMPERATUREPICKER: {
          if ("layout/temperature_picker_0".equals(tag)) {
            return new TemperaturePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for temperature_picker is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local code is 0, meaning the resource id was not found in
    // INTERNAL_LAYOUT_ID_LOOKUP. The null result tells the caller that this mapper has no binding
    // for that id.
    return null;
  }

  /**
   * Handles layouts whose binding takes several root views. Only keys and keys2 are recognised;
   * every other layout yields null or throws, as described at each step below.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The empty and null checks come before any array access, so views[0] below is always present.
    // An empty array returns null without consulting the lookup table.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same resource-to-code table as the single-view overload. For example,
    // R.layout.keys2 gives 34 and an unknown id gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; tags on the remaining views in the array are not
      // checked here.
      final Object tag = views[0].getTag();
      // The null-tag check runs for every known layout, not just keys and keys2. A known
      // single-view layout passed here with an untagged first view therefore throws, while the
      // same layout with a tagged first view returns null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Has only two cases. Any other known code leaves the switch without a match and reaches the
      // final return null, even when its tag is correct.
      switch(localizedLayoutId) {
        case  LAYOUT_KEYS: {
          if ("layout/keys_0".equals(tag)) {
            // The whole array goes to the binding constructor, so every view supplied reaches the
            // binding, not just the tagged first one.
            return new KeysBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for keys is invalid. Received: " + tag);
        }
        case  LAYOUT_KEYS2: {
          if ("layout/keys2_0".equals(tag)) {
            return new Keys2BindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for keys2 is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown resource ids and for known layouts other than keys and keys2.
    return null;
  }

  /**
   * Inverse of the tag checks in getDataBinder: given a root view tag string, returns the R.layout
   * id it belongs to, or 0 when the tag is null or unknown.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning early on null keeps the lookup below from being asked for a null key and gives
    // callers the same 0 as for an unknown tag.
    if (tag == null) {
      return 0;
    }
    // First use of InnerLayoutIdLookup initialises that nested class and fills its map, so the map
    // is built only once a non-null tag is looked up. For example, "layout/keys_0" gives
    // R.layout.keys, while "layout/unknown_0" gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The conditional unboxes tmpVal only when it is not null, so a missing tag yields 0 rather
    // than a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a small integer property id to its name. Ids 0 through 4 have names; any other id yields
   * null, which is passed on unchanged.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an absent key, so, for example, 3 gives "title" and 9 gives
    // null. The first call initialises InnerBrLookup and fills its array.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The order and count of this list are fixed here. The capacity of 2 matches the two mappers
   * added below.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Adds the base adapters mapper from the androidx data binding library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // Adds the mapper declared in the pl.bralelix.onvifcamera package, created fresh on each call
    // like the one above.
    result.add(new pl.bralelix.onvifcamera.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the property-id-to-name table in a nested class so that it is filled only when
   * convertBrIdToString first reads it. Five entries use keys 0 through 4 without gaps, matching
   * the capacity of 5.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Key 0 maps to "_all", kept apart from the four named properties that follow.
      sKeys.put(0, "_all");
      sKeys.put(1, "description");
      sKeys.put(2, "descriptionHidden");
      sKeys.put(3, "title");
      sKeys.put(4, "value");
    }
  }

  /**
   * Holds the tag-to-resource map read by getLayoutId. Each key is the exact string that the
   * matching getDataBinder case compares against, so a tag changed in only one of the two places
   * breaks the round trip from tag to binding.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 45 is rounded up to 64 buckets, and with the default load factor of
     * 0.75 the resize threshold is 48, so all 45 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(45);

    static {
      // Each tag has the form "layout/" plus the layout name plus "_0", the same strings the
      // switch cases in getDataBinder test, and each value is the resource id for that layout. No
      // two keys are equal, so none overwrites another.
      sKeys.put("layout/activity_camera_0", R.layout.activity_camera);
      sKeys.put("layout/activity_cameras_pager_0", R.layout.activity_cameras_pager);
      sKeys.put("layout/activity_create_shortcut_0", R.layout.activity_create_shortcut);
      sKeys.put("layout/activity_create_shortcut_type_0", R.layout.activity_create_shortcut_type);
      sKeys.put("layout/activity_login_0", R.layout.activity_login);
      sKeys.put("layout/activity_shortcut_mono_outputs_0", R.layout.activity_shortcut_mono_outputs);
      sKeys.put("layout/activity_shortcut_rollers_0", R.layout.activity_shortcut_rollers);
      sKeys.put("layout/alert_buttons_0", R.layout.alert_buttons);
      sKeys.put("layout/camera_macros_group_0", R.layout.camera_macros_group);
      sKeys.put("layout/connection_state_0", R.layout.connection_state);
      sKeys.put("layout/data_download_0", R.layout.data_download);
      sKeys.put("layout/dialog_authorization_0", R.layout.dialog_authorization);
      sKeys.put("layout/dialog_keypad_0", R.layout.dialog_keypad);
      sKeys.put("layout/display_0", R.layout.display);
      sKeys.put("layout/fragment_data_download_dialog_0", R.layout.fragment_data_download_dialog);
      sKeys.put("layout/fragment_data_recycler_0", R.layout.fragment_data_recycler);
      sKeys.put("layout/fragment_events_0", R.layout.fragment_events);
      sKeys.put("layout/fragment_info_0", R.layout.fragment_info);
      sKeys.put("layout/fragment_inputs_0", R.layout.fragment_inputs);
      sKeys.put("layout/fragment_macros_0", R.layout.fragment_macros);
      sKeys.put("layout/fragment_macros_group_0", R.layout.fragment_macros_group);
      sKeys.put("layout/fragment_menu_0", R.layout.fragment_menu);
      sKeys.put("layout/fragment_notifications_0", R.layout.fragment_notifications);
      sKeys.put("layout/fragment_outputs_0", R.layout.fragment_outputs);
      sKeys.put("layout/fragment_pager_cameras_0", R.layout.fragment_pager_cameras);
      sKeys.put("layout/fragment_recycler_0", R.layout.fragment_recycler);
      sKeys.put("layout/fragment_tabs_0", R.layout.fragment_tabs);
      sKeys.put("layout/fragment_thermostat_picker_dialog_0", R.layout.fragment_thermostat_picker_dialog);
      sKeys.put("layout/fragment_timer_dialog_0", R.layout.fragment_timer_dialog);
      sKeys.put("layout/fragment_timer_editor_dialog_0", R.layout.fragment_timer_editor_dialog);
      sKeys.put("layout/fragment_user_editor_dialog_0", R.layout.fragment_user_editor_dialog);
      sKeys.put("layout/image_button_0", R.layout.image_button);
      sKeys.put("layout/keys_0", R.layout.keys);
      sKeys.put("layout/keys2_0", R.layout.keys2);
      sKeys.put("layout/list_item_disclosure_0", R.layout.list_item_disclosure);
      sKeys.put("layout/list_item_element_0", R.layout.list_item_element);
      sKeys.put("layout/list_item_elements_group_0", R.layout.list_item_elements_group);
      sKeys.put("layout/list_item_partition_0", R.layout.list_item_partition);
      sKeys.put("layout/list_item_progress_0", R.layout.list_item_progress);
      sKeys.put("layout/list_item_timer_0", R.layout.list_item_timer);
      sKeys.put("layout/list_item_user_0", R.layout.list_item_user);
      sKeys.put("layout/macros_group_0", R.layout.macros_group);
      sKeys.put("layout/notifications_filters_button_0", R.layout.notifications_filters_button);
      sKeys.put("layout/temperature_button_0", R.layout.temperature_button);
      sKeys.put("layout/temperature_picker_0", R.layout.temperature_picker);
    }
  }
}
