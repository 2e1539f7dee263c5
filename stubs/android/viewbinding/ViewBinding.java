package android.viewbinding;

import android.view.View;

/**
 * Stand-in for the one interface of the view-binding artifact, which no registry here serves; the
 * data-binding runtime's ViewDataBinding implements it.
 */
public interface ViewBinding {
    View getRoot();
}
