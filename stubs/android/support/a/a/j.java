package android.support.a.a;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for a shrunk support-library name (Fragment); hands on to support-v4.
 */
public class j extends Fragment {
	/** As onCreateView. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/** As onActivityCreated. */
	public void d(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/** As setArguments. */
	public void g(Bundle args) {
		setArguments(args);
	}

	/** As getArguments. */
	public final Bundle h() {
		return getArguments();
	}

	/** As getActivity. */
	public final Activity i() {
		return getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		d(savedInstanceState);
	}
}
