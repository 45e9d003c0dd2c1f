package com.garlador.acc;

public final class R {
	private R() {}

	public static final class array {
		private array() {}

		public static int show_config = 0x7F030000;
		public static int show_language = 0x7F030001;
		public static int tab_monitor = 0x7F030002;
		public static int toggle = 0x7F030003;
	}

	public static final class attr {
		private attr() {}

		public static int htv_color = 0x7F040225;
		public static int htv_text = 0x7F040226;
		public static int vtv_action = 0x7F0404CF;
		public static int vtv_text = 0x7F0404D0;
	}

	public static final class color {
		private color() {}

		public static int background = 0x7F06001D;
		public static int black = 0x7F060022;
		public static int blue = 0x7F060023;
		public static int divider = 0x7F06005C;
		public static int purple_200 = 0x7F0602FB;
		public static int purple_500 = 0x7F0602FC;
		public static int purple_700 = 0x7F0602FD;
		public static int red_warning = 0x7F0602FE;
		public static int selector_indicator_text_color = 0x7F060305;
		public static int selector_text_color = 0x7F060306;
		public static int teal_200 = 0x7F06030D;
		public static int teal_700 = 0x7F06030E;
		public static int text_disabled = 0x7F06030F;
		public static int text_gray = 0x7F060310;
		public static int text_normal = 0x7F060311;
		public static int text_selected = 0x7F060312;
		public static int white = 0x7F060317;
		public static int yellow_gray = 0x7F060318;
		public static int yellow_warning = 0x7F060319;
	}

	public static final class drawable {
		private drawable() {}

		public static int app_warning = 0x7F080078;
		public static int char_line = 0x7F080083;
		public static int chart_num_mibus = 0x7F080084;
		public static int chart_num_plus = 0x7F080085;
		public static int emergenct_stop_close = 0x7F08008B;
		public static int emergency_stop_open = 0x7F08008C;
		public static int ic_action_increase = 0x7F08008D;
		public static int ic_action_menu = 0x7F08008E;
		public static int ic_action_next = 0x7F08008F;
		public static int ic_action_reduce = 0x7F080090;
		public static int ic_config = 0x7F08009A;
		public static int ic_history = 0x7F08009B;
		public static int ic_launcher = 0x7F08009D;
		public static int ic_launcher_background = 0x7F08009E;
		public static int ic_launcher_foreground = 0x7F08009F;
		public static int ic_monitor = 0x7F0800A3;
		public static int ic_sign_1 = 0x7F0800A9;
		public static int ic_sign_2 = 0x7F0800AA;
		public static int ic_sign_3 = 0x7F0800AB;
		public static int ic_sign_4 = 0x7F0800AC;
		public static int ic_sign_5 = 0x7F0800AD;
		public static int icon_setting = 0x7F0800AE;
		public static int iv_exhaus_temp = 0x7F0800B0;
		public static int iv_fire_iol = 0x7F0800B1;
		public static int iv_oil = 0x7F0800B2;
		public static int iv_pressure = 0x7F0800B3;
		public static int iv_stop = 0x7F0800B4;
		public static int iv_temp = 0x7F0800B5;
		public static int led_gray = 0x7F0800B6;
		public static int led_red = 0x7F0800B7;
		public static int led_round_off = 0x7F0800B8;
		public static int led_round_on = 0x7F0800B9;
		public static int logic_and = 0x7F0800BA;
		public static int logic_or_and = 0x7F0800BB;
		public static int oec_load = 0x7F080104;
		public static int progress_bar_horizontal = 0x7F080105;
		public static int single_strength = 0x7F080106;
		public static int start = 0x7F080107;
		public static int stop = 0x7F080108;
		public static int switch_off = 0x7F080109;
		public static int switch_on = 0x7F08010A;
	}

	public static final class id {
		private id() {}

		public static int barrier = 0x7F090058;
		public static int btn_confirm = 0x7F090063;
		public static int btn_increase = 0x7F090064;
		public static int btn_reduce = 0x7F090065;
		public static int btn_undo = 0x7F090066;
		public static int button = 0x7F090067;
		public static int button_cancel = 0x7F090069;
		public static int button_ch = 0x7F09006A;
		public static int button_en = 0x7F09006B;
		public static int button_neutral = 0x7F09006C;
		public static int button_ok = 0x7F09006D;
		public static int constraint_container = 0x7F090088;
		public static int container = 0x7F09008A;
		public static int dashboard_speed = 0x7F090097;
		public static int edit_text = 0x7F0900BB;
		public static int edit_x_content = 0x7F0900BD;
		public static int edit_y_content = 0x7F0900BE;
		public static int epoxy_recycler_view = 0x7F0900C6;
		public static int et_value = 0x7F0900CC;
		public static int fragment_container_view = 0x7F0900DE;
		public static int guideline2 = 0x7F0900EA;
		public static int iv_action = 0x7F090103;
		public static int iv_chart = 0x7F090104;
		public static int iv_expand = 0x7F090105;
		public static int iv_led = 0x7F090106;
		public static int iv_load = 0x7F090107;
		public static int iv_signal = 0x7F090108;
		public static int iv_start = 0x7F090109;
		public static int iv_stop = 0x7F09010A;
		public static int iv_warning = 0x7F09010B;
		public static int layout_button = 0x7F090110;
		public static int layout_container = 0x7F090111;
		public static int layout_input = 0x7F090112;
		public static int lineChart = 0x7F090118;
		public static int minus_view_temp1 = 0x7F090139;
		public static int nav_view = 0x7F090159;
		public static int navigation_config = 0x7F090160;
		public static int navigation_history = 0x7F090162;
		public static int navigation_monitor = 0x7F090163;
		public static int navigation_setting = 0x7F090164;
		public static int pager = 0x7F090185;
		public static int progress_bar = 0x7F090195;
		public static int progress_bar_fire_oil = 0x7F090196;
		public static int progress_bar_haus_temp = 0x7F090197;
		public static int progress_bar_oil = 0x7F090198;
		public static int progress_bar_pressure = 0x7F090199;
		public static int progress_bar_tem = 0x7F09019A;
		public static int seekbar_value = 0x7F0901BC;
		public static int spacer = 0x7F0901CF;
		public static int spinner = 0x7F0901D1;
		public static int swipeRefreshLayout = 0x7F0901E7;
		public static int switch_enable = 0x7F0901E8;
		public static int tab_expand = 0x7F0901EA;
		public static int tab_layout = 0x7F0901EB;
		public static int textView = 0x7F090200;
		public static int textView2 = 0x7F090201;
		public static int textView3 = 0x7F090202;
		public static int textView4 = 0x7F090203;
		public static int textView5 = 0x7F090204;
		public static int textView6 = 0x7F090205;
		public static int title_divider_no_custom = 0x7F090212;
		public static int tool_bar = 0x7F090215;
		public static int toolbar_tv_bottom = 0x7F090216;
		public static int toolbar_tv_connect = 0x7F090217;
		public static int toolbar_tv_control = 0x7F090218;
		public static int toolbar_tv_disconnect = 0x7F090219;
		public static int toolbar_tv_top = 0x7F09021A;
		public static int toolbar_tv_write = 0x7F09021B;
		public static int top_layout = 0x7F09021E;
		public static int tv_action = 0x7F09022B;
		public static int tv_address = 0x7F09022C;
		public static int tv_bluetooth_name = 0x7F09022D;
		public static int tv_configuration = 0x7F09022E;
		public static int tv_connect = 0x7F09022F;
		public static int tv_create = 0x7F090230;
		public static int tv_delay = 0x7F090231;
		public static int tv_device_address = 0x7F090232;
		public static int tv_engine_status = 0x7F090233;
		public static int tv_event_level = 0x7F090234;
		public static int tv_event_time = 0x7F090235;
		public static int tv_event_title = 0x7F090236;
		public static int tv_fire_oil = 0x7F090237;
		public static int tv_gen_status = 0x7F090238;
		public static int tv_haus = 0x7F090239;
		public static int tv_header = 0x7F09023A;
		public static int tv_key = 0x7F09023B;
		public static int tv_language_change = 0x7F09023C;
		public static int tv_max_value = 0x7F09023D;
		public static int tv_min_value = 0x7F09023E;
		public static int tv_name = 0x7F09023F;
		public static int tv_oil = 0x7F090240;
		public static int tv_oscilloscope = 0x7F090241;
		public static int tv_pressure = 0x7F090242;
		public static int tv_temp = 0x7F090243;
		public static int tv_test = 0x7F090244;
		public static int tv_title = 0x7F090245;
		public static int tv_undo = 0x7F090246;
		public static int tv_unit = 0x7F090247;
		public static int tv_value = 0x7F090248;
		public static int tv_version = 0x7F090249;
		public static int tv_x_minus = 0x7F09024A;
		public static int tv_x_plus = 0x7F09024B;
		public static int tv_y_minus = 0x7F09024C;
		public static int tv_y_plus = 0x7F09024D;
		public static int view_pager = 0x7F090256;
	}

	public static final class layout {
		private layout() {}

		public static int activity_compat = 0x7F0C001C;
		public static int activity_main = 0x7F0C001D;
		public static int dialog_ble_chart_line = 0x7F0C002E;
		public static int fragment_ble_coordinate_dialog = 0x7F0C002F;
		public static int fragment_ble_device = 0x7F0C0030;
		public static int fragment_ble_device_name = 0x7F0C0031;
		public static int fragment_ble_write = 0x7F0C0032;
		public static int fragment_config_tab = 0x7F0C0033;
		public static int fragment_live_state = 0x7F0C0034;
		public static int fragment_live_warning = 0x7F0C0035;
		public static int fragment_main = 0x7F0C0036;
		public static int fragment_pager_config = 0x7F0C0037;
		public static int fragment_pager_live = 0x7F0C0038;
		public static int fragment_pager_warning = 0x7F0C0039;
		public static int fragment_setting_local = 0x7F0C003A;
		public static int item_ble_device = 0x7F0C003D;
		public static int item_config_group = 0x7F0C003E;
		public static int item_config_section_header = 0x7F0C003F;
		public static int item_config_warning_header = 0x7F0C0040;
		public static int item_line_chart = 0x7F0C0041;
		public static int item_live_data_group = 0x7F0C0042;
		public static int item_live_event = 0x7F0C0043;
		public static int item_warning_content_holder = 0x7F0C0044;
		public static int layout_toolbar = 0x7F0C0045;
		public static int test = 0x7F0C0083;
		public static int view_config_input = 0x7F0C0084;
		public static int view_empty = 0x7F0C0085;
		public static int view_header_text = 0x7F0C0086;
		public static int view_header_toggle = 0x7F0C0087;
		public static int view_item_data_value = 0x7F0C0089;
		public static int view_line_chart_minus = 0x7F0C008A;
		public static int view_value_optimize = 0x7F0C008B;
		public static int view_value_text = 0x7F0C008C;
		public static int view_value_to_modify = 0x7F0C008D;
	}

	public static final class menu {
		private menu() {}

		public static int bottom_nav_menu = 0x7F0E0000;
		public static int un_select_bottom_nav_menu = 0x7F0E0001;
	}

	public static final class mipmap {
		private mipmap() {}

		public static int ic_launcher = 0x7F0F0000;
		public static int ic_launcher_round = 0x7F0F0001;
	}

	public static final class string {
		private string() {}

		public static int app_bluetooth_name = 0x7F11001C;
		public static int app_change_lan = 0x7F11001D;
		public static int app_chart_line_type = 0x7F11001E;
		public static int app_choose_config = 0x7F11001F;
		public static int app_choose_language = 0x7F110020;
		public static int app_click_confirm = 0x7F110021;
		public static int app_confirm = 0x7F110022;
		public static int app_control_cancel = 0x7F110023;
		public static int app_control_fail = 0x7F110024;
		public static int app_control_load = 0x7F110025;
		public static int app_control_start = 0x7F110026;
		public static int app_control_stop = 0x7F110027;
		public static int app_control_success = 0x7F110028;
		public static int app_coordinate_value = 0x7F110029;
		public static int app_custome_inout2 = 0x7F11002A;
		public static int app_custome_input1 = 0x7F11002B;
		public static int app_custome_input3 = 0x7F11002C;
		public static int app_custome_input4 = 0x7F11002D;
		public static int app_custome_input5 = 0x7F11002E;
		public static int app_delay = 0x7F11002F;
		public static int app_exists = 0x7F110030;
		public static int app_exit = 0x7F110031;
		public static int app_generator_status = 0x7F110032;
		public static int app_idle_run = 0x7F110033;
		public static int app_invalid_result = 0x7F110034;
		public static int app_language_change = 0x7F110035;
		public static int app_level = 0x7F110036;
		public static int app_live_sensor = 0x7F110037;
		public static int app_manual_preheat = 0x7F110038;
		public static int app_message = 0x7F110039;
		public static int app_name = 0x7F11003A;
		public static int app_no_permission = 0x7F11003B;
		public static int app_oil = 0x7F11003C;
		public static int app_outlet_pressure = 0x7F11003D;
		public static int app_outlet_tem = 0x7F11003E;
		public static int app_password_input = 0x7F11003F;
		public static int app_password_invalid = 0x7F110040;
		public static int app_reset_all_value = 0x7F110041;
		public static int app_reset_value = 0x7F110042;
		public static int app_setting_config = 0x7F110043;
		public static int app_speed = 0x7F110044;
		public static int app_tem = 0x7F110045;
		public static int app_un_used = 0x7F110046;
		public static int app_unit = 0x7F110047;
		public static int app_warinng = 0x7F110048;
		public static int app_warning_sensor1 = 0x7F110049;
		public static int app_warning_sensor2 = 0x7F11004A;
		public static int app_warning_sensor3 = 0x7F11004B;
		public static int app_warning_sensor4 = 0x7F11004C;
		public static int app_warning_sensor5 = 0x7F11004D;
		public static int app_xy_count = 0x7F11004E;
		public static int set_about = 0x7F11010C;
		public static int set_about_content = 0x7F11010D;
		public static int set_about_version = 0x7F11010E;
		public static int set_app = 0x7F11010F;
		public static int set_configuration_create = 0x7F110110;
		public static int set_configuration_manage = 0x7F110111;
		public static int set_device_address = 0x7F110112;
		public static int set_module_config = 0x7F110113;
		public static int title_config = 0x7F110128;
		public static int title_control = 0x7F110129;
		public static int title_history = 0x7F11012A;
		public static int title_monitor = 0x7F11012B;
		public static int title_setting = 0x7F11012C;
		public static int tool_bar_no_support = 0x7F11012D;
		public static int toolbar_connect = 0x7F11012E;
		public static int toolbar_connect_retry = 0x7F11012F;
		public static int toolbar_connect_success = 0x7F110130;
		public static int toolbar_connected = 0x7F110131;
		public static int toolbar_connecting = 0x7F110132;
		public static int toolbar_disconnect = 0x7F110133;
		public static int toolbar_disconnected = 0x7F110134;
		public static int toolbar_modbus_address = 0x7F110135;
		public static int toolbar_modify_name = 0x7F110136;
		public static int toolbar_modify_name_tip = 0x7F110137;
		public static int toolbar_no_ble = 0x7F110138;
		public static int toolbar_no_modify = 0x7F110139;
		public static int toolbar_not_support = 0x7F11013A;
		public static int toolbar_reading = 0x7F11013B;
		public static int toolbar_scan = 0x7F11013C;
		public static int toolbar_scan_cancel = 0x7F11013D;
		public static int toolbar_scanning = 0x7F11013E;
		public static int toolbar_sync = 0x7F11013F;
		public static int toolbar_sync_fail = 0x7F110140;
		public static int toolbar_sync_success = 0x7F110141;
		public static int toolbar_write = 0x7F110142;
		public static int toolbar_write_complete = 0x7F110143;
	}

	public static final class style {
		private style() {}

		public static int TabLayoutTextAppearance = 0x7F120196;
		public static int Theme_ACC1700 = 0x7F12020F;
	}

	public static final class styleable {
		private styleable() {}

		public static int[] HeaderTextView = {
			0x7f040225, 0x7f040226
		};
		public static int HeaderTextView_htv_color = 0;
		public static int HeaderTextView_htv_text = 1;

		public static int[] ValueTextView = {
			0x7f0404cf, 0x7f0404d0
		};
		public static int ValueTextView_vtv_action = 0;
		public static int ValueTextView_vtv_text = 1;
	}
	public static final class xml {
		private xml() {}

		public static int backup_rules = 0x7F140000;
		public static int data_extraction_rules = 0x7F140001;
	}
}
