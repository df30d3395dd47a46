// Stand-in for softpro.naseemali.ShapedNavigationView (a shaped material NavigationView); the real library is not
// served. A plain NavigationView.
package softpro.naseemali;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

public class ShapedNavigationView extends NavigationView {

    public ShapedNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
