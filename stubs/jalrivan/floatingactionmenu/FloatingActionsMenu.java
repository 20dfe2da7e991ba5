package jalrivan.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stands in for the app maker's fork of the floating action menu (jalrivan.floatingactionmenu):
 * hands on to com.getbase's FloatingActionsMenu.
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
