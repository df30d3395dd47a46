// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (expandable-layout); the real library is not served.
// Starts collapsed (hidden); expanding shows it, collapsing hides it, without animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private boolean expanded;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An el_expanded attribute in the layout is ignored here; the library reads it and can
        // start expanded.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        if (expanded) collapse(); else expand();
    }

    public void expand() {
        expanded = true;
        setVisibility(VISIBLE);
        // Only the end state is reported, at once; the library also reports EXPANDING or
        // COLLAPSING with fractions in between while it animates.
        if (listener != null) listener.onExpansionUpdate(1f, State.EXPANDED);
    }

    public void collapse() {
        expanded = false;
        setVisibility(GONE);
        if (listener != null) listener.onExpansionUpdate(0f, State.COLLAPSED);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }
}
