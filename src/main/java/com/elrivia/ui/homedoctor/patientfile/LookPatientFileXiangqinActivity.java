/*
 * Shows one patient file read-only: onCreate takes a PatientFileBean from the launching intent and
 * copies its fields into the layout's text views, turning the marriage and sex codes into display
 * words. The action bar gets delete and edit items, while item handling closes the screen on the
 * home button and hands every other item to the superclass.
 */
package com.elrivia.ui.homedoctor.patientfile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.elrivia.ui.R;
import com.elrivia.utils.TimeUtils;

import com.elrivia.bean.PatientFileBean;

public class LookPatientFileXiangqinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_lookpatient_xiangqin);
        
        // The intent must carry a serialized PatientFileBean under the key "patientFileBean",
        // because every following line dereferences item.
        PatientFileBean item = (PatientFileBean) getIntent().getSerializableExtra("patientFileBean");
        
        ((TextView) findViewById(R.id.patient_number)).setText(item
                .getNumber());
        ((TextView) findViewById(com.calvono.publicframework.R.id.name)).setText(item
                .getPatient_name());
        ((TextView) findViewById(R.id.qq_number)).setText(item
                .getQq());
        ((TextView) findViewById(R.id.weixin_number)).setText(item
                .getWeixin());
        ((TextView) findViewById(R.id.zhiye)).setText(item.getZy());
        
        TextView tvMarriage= (TextView) findViewById(R.id.marriage);
        String marrage =item.getMarriage();
        // A code of "0" leaves the marriage view with whatever text the layout gives it. Any other
        // value becomes 已婚 (married) only when it trims to "1", so " 1" shows 已婚, while null, "2"
        // or "" show 未婚 (unmarried).
        if(!"0".equals(marrage)){
        	marrage=	(marrage!=null && "1".equals(marrage.trim()))?"已婚":"未婚";
        	tvMarriage.setText(marrage);
        } 
        
        ((TextView) findViewById(R.id.sex)).setText("女"
                .equals(item.getSex() == null ? null : item.getSex().trim()) ? "女" : "男");
        ((TextView) findViewById(R.id.age)).setText(TimeUtils.getAgeDescription(item
                .getBirthday()));
        ((TextView) findViewById(R.id.email)).setText(item
                .getEmail());
        ((TextView) findViewById(R.id.endday)).setText(item
                .getFwjztime());
        ((TextView) findViewById(R.id.address)).setText(item
                .getAddress());
        ((TextView) findViewById(R.id.id_card)).setText(item
                .getIdcard());
        ((TextView) findViewById(R.id.mobile)).setText(item
                .getMobile());
        ((TextView) findViewById(R.id.physique)).setText(item
                .getConstitution());
        ((TextView) findViewById(R.id.blood)).setText(item
                .getBlood_type());
        
        TextView tvContacts= ((TextView) findViewById(R.id.contacts));
        String contacts=	item.getContacts();
        // Contacts, contact mobile and drug allergy are written only when non-null, so a null
        // value keeps the layout's own text instead of replacing it.
        if(contacts!=null){
        	tvContacts.setText(contacts);
        } 
        
        TextView tvContactsMobile= ((TextView) findViewById(R.id.contacts_mobile));
        String contacts_mobile=	item.getContactsMobile();
        if(contacts_mobile!=null){
        	tvContactsMobile.setText(contacts_mobile);
        }
        
        TextView tvdrug_allergy= ((TextView) findViewById(R.id.drug_allergy));
        String drug_allergy=	item.getDrug_allergy_history();
        if(drug_allergy!=null){
        	tvdrug_allergy.setText(drug_allergy);
        } 
        
        ((TextView) findViewById(R.id.familly_history)).setText(item
                .getFamily_history());
        ((TextView) findViewById(R.id.personal_history)).setText(item
                .getPersonal_history());

        ((TextView) findViewById(R.id.illness_history)).setText(item
                .getDisease_history());

    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 10 = delete, 11 = edit
		menu.add(0,10,0, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Both items share group 0 and order 0, so they appear in the order they are added, and
		// SHOW_AS_ACTION_ALWAYS keeps them in the action bar rather than the overflow menu.
		menu.add(0,11,0, "修改").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId()){
    	// The up/home button closes this activity, and returning true marks the event as handled.
    	case android.R.id.home:
    		finish();
    		return true;
    	
    	}
    	// Ids 10 and 11 have no case in the switch, so they reach the superclass here along with
    	// any other id.
    	return super.onOptionsItemSelected(item);
    }
}
