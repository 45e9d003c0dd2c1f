package androidx.recyclerview;

public final class R {

	private R() {
	}

	public static final class attr {
		public static int fastScrollEnabled = 0x7f0401d3;
		public static int fastScrollHorizontalThumbDrawable = 0x7f0401d4;
		public static int fastScrollHorizontalTrackDrawable = 0x7f0401d5;
		public static int fastScrollVerticalThumbDrawable = 0x7f0401d6;
		public static int fastScrollVerticalTrackDrawable = 0x7f0401d7;
		public static int layoutManager = 0x7f040270;
		public static int recyclerViewStyle = 0x7f040399;
		public static int reverseLayout = 0x7f04039f;
		public static int spanCount = 0x7f0403d8;
		public static int stackFromEnd = 0x7f0403e3;

		private attr() {
		}
	}

	public static final class dimen {
		public static int fastscroll_default_thickness = 0x7f070090;
		public static int fastscroll_margin = 0x7f070091;
		public static int fastscroll_minimum_range = 0x7f070092;
		public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f07009a;
		public static int item_touch_helper_swipe_escape_max_velocity = 0x7f07009b;
		public static int item_touch_helper_swipe_escape_velocity = 0x7f07009c;

		private dimen() {
		}
	}

	public static final class id {
		public static int item_touch_helper_previous_elevation = 0x7f090102;

		private id() {
		}
	}

	public static final class styleable {
		public static int RecyclerView_android_clipToPadding;
		public static int RecyclerView_android_descendantFocusability;
		public static int RecyclerView_android_orientation;
		public static int RecyclerView_fastScrollEnabled;
		public static int RecyclerView_fastScrollHorizontalThumbDrawable;
		public static int RecyclerView_fastScrollHorizontalTrackDrawable;
		public static int RecyclerView_fastScrollVerticalThumbDrawable;
		public static int RecyclerView_fastScrollVerticalTrackDrawable;
		public static int RecyclerView_layoutManager;
		public static int RecyclerView_reverseLayout;
		public static int RecyclerView_spanCount;
		public static int RecyclerView_stackFromEnd;
		public static int[] RecyclerView;

		static {
			RecyclerView_android_clipToPadding = 1;
			RecyclerView_android_descendantFocusability = 2;
			RecyclerView_android_orientation = 0;
			RecyclerView_fastScrollEnabled = 3;
			RecyclerView_fastScrollHorizontalThumbDrawable = 4;
			RecyclerView_fastScrollHorizontalTrackDrawable = 5;
			RecyclerView_fastScrollVerticalThumbDrawable = 6;
			RecyclerView_fastScrollVerticalTrackDrawable = 7;
			RecyclerView_layoutManager = 8;
			RecyclerView_reverseLayout = 9;
			RecyclerView_spanCount = 10;
			RecyclerView_stackFromEnd = 11;
			RecyclerView = new int[]{
					0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401d3, 0x7f0401d4,
					0x7f0401d5, 0x7f0401d6, 0x7f0401d7, 0x7f040270, 0x7f04039f,
					0x7f0403d8, 0x7f0403e3
			};
		}

		private styleable() {
		}
	}
}
