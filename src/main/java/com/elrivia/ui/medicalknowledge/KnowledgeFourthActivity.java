/*
 * Shows KnowledgeFourthFrag in the tabcontent container, passing it the Bundle from the launching
 * intent's "bean" extra as arguments; recreation skips this, since the fragment manager restores
 * it.
 */
package com.elrivia.ui.medicalknowledge;

import android.os.Bundle;

import com.elrivia.ui.BaseActivity;
import com.elrivia.ui.R;

public class KnowledgeFourthActivity extends BaseActivity {

	private KnowledgeFourthFrag frag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_knowledgesecond);
		if (savedInstanceState == null) {
			Bundle bundle = getIntent().getBundleExtra("bean");
			frag = new KnowledgeFourthFrag();
			frag.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.tabcontent, frag).commit();
		}
	}
}
