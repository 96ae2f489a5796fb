package com.pelnenor.licensing.gui;

/** Wrapper class for accessing resources by their ids. */
public final class R {

	public static final class attr {
	}

	// corresponds to /res/xml/
	public static final class xml {
		public static int licensing_service_preferences = 0x7f030000;
	}

	// view ids
	public static final class id {
		public static int top_level_container = 0x7f060000;
		public static int activate_relative_layout = 0x7f060001;
		public static int activate_license_text = 0x7f060002;
		public static int deactivate_relative_layout = 0x7f060003;
		public static int deactivate_license_text = 0x7f060004;
		public static int import_relative_layout = 0x7f060005;
		public static int import_license_text = 0x7f060006;
		public static int export_relative_layout = 0x7f060007;
		public static int export_license_text = 0x7f060008;
		public static int list_view_serial_numbers = 0x7f060009;
		public static int button_perform = 0x7f06000a;
		public static int layout_license_list_item = 0x7f06000b;
		public static int list_item_license_text = 0x7f06000c;
		public static int list_item_license_image = 0x7f06000d;
		public static int list_item_license_check_box = 0x7f06000e;
	}

	// corresponds to /res/values/
	public static final class string {
		public static int action_settings = 0x7f050000;
		public static int msg_ok = 0x7f050001;
		public static int msg_obtaining_licenses = 0x7f050002;
		public static int msg_unknown = 0x7f050003;
		public static int msg_format_status = 0x7f050004;
		public static int msg_format_trial = 0x7f050005;
		public static int msg_format_log = 0x7f050006;
		public static int msg_format_configuration = 0x7f050007;
		public static int msg_sdcard_not_ready_for_reading = 0x7f050008;
		public static int msg_yes = 0x7f050009;
		public static int msg_no = 0x7f05000a;
		public static int msg_connected = 0x7f05000b;
		public static int msg_not_connected = 0x7f05000c;
		public static int msg_no_licenses = 0x7f05000d;
		public static int msg_activate = 0x7f05000e;
		public static int msg_deactivate = 0x7f05000f;
		public static int msg_no_internet_connection_still_proceed = 0x7f050010;
		public static int msg_no_internet_connection = 0x7f050011;
		public static int msg_activating = 0x7f050012;
		public static int msg_deactivating = 0x7f050013;
		public static int msg_importing = 0x7f050014;
		public static int msg_exporting = 0x7f050015;
		public static int msg_licensing_mode_title = 0x7f050016;
		public static int msg_licensing_mode_change_message = 0x7f050017;
		public static int msg_activation_succeeded = 0x7f050018;
		public static int msg_proceed_activation_online = 0x7f050019;
		public static int msg_deactivation_succeeded = 0x7f05001a;
		public static int msg_proceed_deactivation_online = 0x7f05001b;
		public static int msg_licenses_obtained = 0x7f05001c;
		public static int msg_licenses_not_obtained = 0x7f05001d;
		public static int msg_licensing_preference_category = 0x7f05001e;
		public static int msg_licensing_preference_use_trial = 0x7f05001f;
		public static int msg_licensing_server = 0x7f050020;
		public static int msg_licensing_server_address = 0x7f050021;
		public static int msg_licensing_server_port = 0x7f050022;
		public static int msg_reset_to_defaults = 0x7f050023;
		public static int msg_reset_to_defaults_summary = 0x7f050024;
		public static int msg_generate_report = 0x7f050025;
		public static int msg_configuration = 0x7f050028;
		public static int msg_log = 0x7f050029;
		public static int msg_service = 0x7f05002a;
		public static int msg_activation = 0x7f05002b;
		public static int msg_trial = 0x7f050027;
		public static int msg_status = 0x7f050026;
	}

	// corresponds to /res/layout/
	public static final class layout {
		public static int activation_view = 0x7f020001;
		public static int activation_dashboard = 0x7f020000;
		public static int license_list_item = 0x7f020002;
	}

	public static final class color {
		public static int transparent = 0x7f040002;
		public static int black = 0x7f040001;
		public static int white = 0x7f040000;
		public static int result_view = 0x7f040003;
		public static int result_view_text = 0x7f040004;
		public static int license_activation_button_unpressed = 0x7f040005;
		public static int license_activation_button_pressed = 0x7f040006;
		public static int md_indigo_50 = 0x7f040007;
		public static int md_indigo_100 = 0x7f040008;
		public static int md_indigo_200 = 0x7f040009;
		public static int md_indigo_300 = 0x7f04000a;
		public static int md_indigo_400 = 0x7f04000b;
		public static int md_indigo_500 = 0x7f04000c;
		public static int md_indigo_600 = 0x7f04000d;
		public static int md_indigo_700 = 0x7f04000e;
		public static int md_indigo_800 = 0x7f04000f;
		public static int md_indigo_900 = 0x7f040010;
		public static int md_indigo_A100 = 0x7f040011;
		public static int md_indigo_A200 = 0x7f040012;
		public static int md_indigo_A400 = 0x7f040013;
		public static int md_indigo_A700 = 0x7f040014;
		public static int md_blue_50 = 0x7f040015;
		public static int md_blue_100 = 0x7f040016;
		public static int md_blue_200 = 0x7f040017;
		public static int md_blue_300 = 0x7f040018;
		public static int md_blue_400 = 0x7f040019;
		public static int md_blue_500 = 0x7f04001a;
		public static int md_blue_600 = 0x7f04001b;
		public static int md_blue_700 = 0x7f04001c;
		public static int md_blue_800 = 0x7f04001d;
		public static int md_blue_900 = 0x7f04001e;
		public static int md_blue_A100 = 0x7f04001f;
		public static int md_blue_A200 = 0x7f040020;
		public static int md_blue_A400 = 0x7f040021;
		public static int md_blue_A700 = 0x7f040022;
		public static int md_cyan_50 = 0x7f040023;
		public static int md_cyan_100 = 0x7f040024;
		public static int md_cyan_200 = 0x7f040025;
		public static int md_cyan_300 = 0x7f040026;
		public static int md_cyan_400 = 0x7f040027;
		public static int md_cyan_500 = 0x7f040028;
		public static int md_cyan_600 = 0x7f040029;
		public static int md_cyan_700 = 0x7f04002a;
		public static int md_cyan_800 = 0x7f04002b;
		public static int md_cyan_900 = 0x7f04002c;
		public static int md_cyan_A100 = 0x7f04002d;
		public static int md_cyan_A200 = 0x7f04002e;
		public static int md_cyan_A400 = 0x7f04002f;
		public static int md_cyan_A700 = 0x7f040030;
		public static int md_light_blue_50 = 0x7f040031;
		public static int md_light_blue_100 = 0x7f040032;
		public static int md_light_blue_200 = 0x7f040033;
		public static int md_light_blue_300 = 0x7f040034;
		public static int md_light_blue_400 = 0x7f040035;
		public static int md_light_blue_500 = 0x7f040036;
		public static int md_light_blue_600 = 0x7f040037;
		public static int md_light_blue_700 = 0x7f040038;
		public static int md_light_blue_800 = 0x7f040039;
		public static int md_light_blue_900 = 0x7f04003a;
		public static int md_light_blue_A100 = 0x7f04003b;
		public static int md_light_blue_A200 = 0x7f04003c;
		public static int md_light_blue_A400 = 0x7f04003d;
		public static int md_light_blue_A700 = 0x7f04003e;
		public static int md_teal_50 = 0x7f04003f;
		public static int md_teal_100 = 0x7f040040;
		public static int md_teal_200 = 0x7f040041;
		public static int md_teal_300 = 0x7f040042;
		public static int md_teal_400 = 0x7f040043;
		public static int md_teal_500 = 0x7f040044;
		public static int md_teal_600 = 0x7f040045;
		public static int md_teal_700 = 0x7f040046;
		public static int md_teal_800 = 0x7f040047;
		public static int md_teal_900 = 0x7f040048;
		public static int md_teal_A100 = 0x7f040049;
		public static int md_teal_A200 = 0x7f04004a;
		public static int md_teal_A400 = 0x7f04004b;
		public static int md_teal_A700 = 0x7f04004c;
		public static int md_green_50 = 0x7f04004d;
		public static int md_green_100 = 0x7f04004e;
		public static int md_green_200 = 0x7f04004f;
		public static int md_green_300 = 0x7f040050;
		public static int md_green_400 = 0x7f040051;
		public static int md_green_500 = 0x7f040052;
		public static int md_green_600 = 0x7f040053;
		public static int md_green_700 = 0x7f040054;
		public static int md_green_800 = 0x7f040055;
		public static int md_green_900 = 0x7f040056;
		public static int md_green_A100 = 0x7f040057;
		public static int md_green_A200 = 0x7f040058;
		public static int md_green_A400 = 0x7f040059;
		public static int md_green_A700 = 0x7f04005a;
		public static int md_light_green_50 = 0x7f04005b;
		public static int md_light_green_100 = 0x7f04005c;
		public static int md_light_green_200 = 0x7f04005d;
		public static int md_light_green_300 = 0x7f04005e;
		public static int md_light_green_400 = 0x7f04005f;
		public static int md_light_green_500 = 0x7f040060;
		public static int md_light_green_600 = 0x7f040061;
		public static int md_light_green_700 = 0x7f040062;
		public static int md_light_green_800 = 0x7f040063;
		public static int md_light_green_900 = 0x7f040064;
		public static int md_light_green_A100 = 0x7f040065;
		public static int md_light_green_A200 = 0x7f040066;
		public static int md_light_green_A400 = 0x7f040067;
		public static int md_light_green_A700 = 0x7f040068;
		public static int md_lime_50 = 0x7f040069;
		public static int md_lime_100 = 0x7f04006a;
		public static int md_lime_200 = 0x7f04006b;
		public static int md_lime_300 = 0x7f04006c;
		public static int md_lime_400 = 0x7f04006d;
		public static int md_lime_500 = 0x7f04006e;
		public static int md_lime_600 = 0x7f04006f;
		public static int md_lime_700 = 0x7f040070;
		public static int md_lime_800 = 0x7f040071;
		public static int md_lime_900 = 0x7f040072;
		public static int md_lime_A100 = 0x7f040073;
		public static int md_lime_A200 = 0x7f040074;
		public static int md_lime_A400 = 0x7f040075;
		public static int md_lime_A700 = 0x7f040076;
		public static int md_blue_grey_50 = 0x7f040077;
		public static int md_blue_grey_100 = 0x7f040078;
		public static int md_blue_grey_200 = 0x7f040079;
		public static int md_blue_grey_300 = 0x7f04007a;
		public static int md_blue_grey_400 = 0x7f04007b;
		public static int md_blue_grey_500 = 0x7f04007c;
		public static int md_blue_grey_600 = 0x7f04007d;
		public static int md_blue_grey_700 = 0x7f04007e;
		public static int md_blue_grey_800 = 0x7f04007f;
		public static int md_blue_grey_900 = 0x7f040080;
	}

}
