// Stands in for the Chronos library's ChronosFragment; the project uses it only as a parameter
// type (ColorUtil), so it is a plain android.app.Fragment here.
package com.redmadrobot.chronos.gui.fragment;

public class ChronosFragment extends android.app.Fragment {
}
