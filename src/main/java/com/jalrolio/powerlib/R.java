package com.jalrolio.powerlib;

public final class R {
    private R() {}

    public static final class attr {
        public static final int border_color=0x7f020039;
        public static final int border_width=0x7f02003a;
        public static final int circle_border_color=0x7f02004b;
        public static final int circle_border_width=0x7f02004c;
        public static final int circle_is_stroke=0x7f02004d;
        public static final int corner_radius=0x7f02006a;
        public static final int gifViewStyle=0x7f0200a4;
        public static final int mutate_background=0x7f020108;
        public static final int oval=0x7f02010d;
        public static final int sc_border_width=0x7f020125;
        public static final int sc_checked_text_color=0x7f020126;
        public static final int sc_corner_radius=0x7f020127;
        public static final int sc_tint_color=0x7f020128;
        
        private attr() {}
    }

    public static final class drawable {
        public static final int button_text_color = 2131099736;
        public static final int radio_checked = 2131099773;
        public static final int radio_unchecked = 2131099774;
        
        private drawable() {}
    }

    public static final class color {
        public static final int radio_button_selected_color = 2130968653;
        public static final int radio_button_unselected_color = 2130968654;
        
        private color() {}
    }

    public static final class dimen {
        public static final int radio_button_conner_radius = 2131034224;
        public static final int radio_button_stroke_border = 2131034225;
        
        private dimen() {}
    }

    public static final class string {
        public static final int app_name = 2131427369;
        
        private string() {}
    }

    public static final class style {
        public static final int RadioButton = 2131493038;
        public static final int Widget_GifView = 2131493216;
        
        private style() {}
    }

    public static final class xml {
        public static final int url = 2131623937;
        
        private xml() {}
    }

    public static final class styleable {
	    public static final int[] RoundedImageView = {
		    android.R.attr.scaleType, R.attr.border_color,
		    R.attr.border_width, R.attr.corner_radius,
		    R.attr.mutate_background, R.attr.oval
		};
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_border_color = 1;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_corner_radius = 3;
		public static final int RoundedImageView_mutate_background = 4;
		public static final int RoundedImageView_oval = 5;
	    public static final int[] SegmentedGroup = { 
	    	R.attr.sc_border_width,
	    	R.attr.sc_checked_text_color, 
	    	R.attr.sc_corner_radius,
	    	R.attr.sc_tint_color 
	    };

	    public static final int SegmentedGroup_sc_border_width = 0;
	    public static final int SegmentedGroup_sc_checked_text_color = 1;
	    public static final int SegmentedGroup_sc_corner_radius = 2;
	    public static final int SegmentedGroup_sc_tint_color = 3;
	    public static final int[] CustomTheme = { 
	    	R.attr.gifViewStyle 
	    };

	    public static final int CustomTheme_gifViewStyle = 0;
	    public static final int[] CircleView = { 
	    	R.attr.circle_border_color,
	    	R.attr.circle_border_width, 
	    	R.attr.circle_is_stroke 
	    };
	
	    public static final int CircleView_circle_border_color = 0;
	    public static final int CircleView_circle_border_width = 1;
	    public static final int CircleView_circle_is_stroke = 2;
    	
       private styleable() {}
    }
}
