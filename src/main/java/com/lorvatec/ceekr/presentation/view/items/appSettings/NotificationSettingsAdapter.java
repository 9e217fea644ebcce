/*
 * Lists the settings of one category and handles two kinds of row: rows of type "lang" show a
 * radio button that picks the app language, and all other rows show a toggle that sends its new
 * value to the server. A toggle change checks connectivity, then either posts a JSON payload
 * through the shared ApiManager or flips the toggle back. A language pick marks one row as
 * selected, then asks for confirmation; confirming stores the language and restarts the app, while
 * declining re-marks the current language. The adapter fields lastCheckedRadioPos and
 * checkedPosition are shared by all its holders, and checkedPosition is read by the parent
 * adapter.
 */
package com.lorvatec.ceekr.presentation.view.items.appSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.presentation.model.NotificationSettingsParent;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.activities.AppSettingsActivity;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.SettingViewHolder> {

    public final ArrayList<NotificationSettingsParent.NotificationSetting> notificationSettings;
    private final AppSettingsActivity mContext;
    private final ProgressBar progressBar;
    private final ApiManager apiManager;
    private final int categoryPosition;
    /**
     * Adapter position of the toggle changed last;
     * AppSettingsAdapter.ParentViewHolder.revertCheckedItem reads it to find the row to undo.
     */
    public int checkedPosition;
    /**
     * Position of the selected language row, or -1 until a bound row or a click sets it. Binding
     * updates it whenever it meets a row whose value is true.
     */
    private int lastCheckedRadioPos = -1;


    public NotificationSettingsAdapter(AppSettingsActivity context,
                                       ArrayList<NotificationSettingsParent.NotificationSetting> notificationSettings, int categoryPosition,
                                       ApiManager apiManager,
                                       ProgressBar progressBar) {
        this.mContext = context;
        this.notificationSettings = notificationSettings;
        this.progressBar = progressBar;
        this.apiManager = apiManager;
        this.categoryPosition = categoryPosition;
    }

    @Override
    public int getItemCount() {
        return notificationSettings.size();
    }

    @Override
    public void onBindViewHolder(final SettingViewHolder holder, final int position) {
        NotificationSettingsParent.NotificationSetting setting = notificationSettings.get(position);
        // The type string decides the row kind, and exactly one of the two buttons is made
        // visible, which matters because a recycled holder may previously have shown the other
        // kind.
        if(setting.getNotificationType().equals("lang")){
            holder.toggleButton.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
            if(setting.getValue() == true) {
                lastCheckedRadioPos = position;
                holder.radioButton.setChecked(true);
            }else{
                holder.radioButton.setChecked(false);
            }
        }else{
            holder.toggleButton.setVisibility(View.VISIBLE);
            holder.radioButton.setVisibility(View.GONE);
            // Detached before setChecked so that restoring the stored value while binding does not
            // fire onCheckedChanged and send a request; setupClickListener attaches it again at
            // the end of the bind.
            holder.toggleButton.setOnCheckedChangeListener(null);
            holder.toggleButton.setChecked(setting.getValue());
        }
        holder.descView.setText(setting.getDesc());
        holder.setupClickListener(setting.getNotificationType());
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification_settings, parent, false);
        return new SettingViewHolder(view);
    }

    public class SettingViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        private final ToggleButton toggleButton;
        private final RadioButton radioButton;
        private CustomFontTextView descView;
        /**
         * The toggle's state right after the user's change, so revertToggle setting its opposite
         * restores the state from before the change.
         */
        private boolean previousValue;
        private ToggleButton toggle;
        private int lastSelectedIndex;

        SettingViewHolder(View itemView) {
            super(itemView);
            descView = (CustomFontTextView) itemView.findViewById(R.id.setting_desc);
            toggleButton = (ToggleButton) itemView.findViewById(R.id.toggle_notif);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio_notif);

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
            final boolean checked = toggleButton.isChecked();
            toggle = toggleButton;
            previousValue = checked;
            // Position and category are recorded before the connection check so that a later
            // revertCheckedItem call on the parent holder can locate this row.
            checkedPosition = getAdapterPosition();
            mContext.adapter.categoryPosition = categoryPosition;
            final String notifType = notificationSettings.get(checkedPosition).getNotificationType();
            // When online, the request body carries notification_type and the new value, for
            // example value true after switching a row on. When offline, the listener is detached
            // so that flipping the toggle back does not re-enter this method, and it is attached
            // again 500 ms later.
            NetworkUtils.checkConnection(mContext, new NetworkUtils.ConnectionCallback() {
                @Override
                public void onConnectionResult(boolean isConnected) {
                    if(isConnected) {
                        progressBar.setVisibility(View.VISIBLE);
                        apiManager.sendJsonRequest(2, ApiEndpoints.notificationSettingsUrl, 59,
                                mContext.getCustomHeaders(), buildPayload(notifType,checked), progressBar);
                    }else{
                        toggleButton.setOnCheckedChangeListener(null);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleButton.setOnCheckedChangeListener(SettingViewHolder.this);
                            }
                        }, 500);
                        toggleButton.setChecked(!checked);
                    }
                }
            });
        }
        /**
         * Marks as selected every row whose title equals the activity's current language code,
         * clears the rest, then rebinds, and each bound row with value true moves
         * lastCheckedRadioPos back to itself. If no title matches, every row ends up unselected.
         */
        private void selectCurrentLanguage(){
            String currentLanguageCode = mContext.getCurrentLanguage();
            for(int i=0; i<notificationSettings.size(); i++){
                NotificationSettingsParent.NotificationSetting setting = notificationSettings.get(i);
                String code = setting.getTitle();
                if (code.equals(currentLanguageCode)){
                    setting.setValue(true);
                }else{
                    setting.setValue(false);
                }
            }
            notifyDataSetChanged();
        }
        
        /**
         * The negative button restores the active language. The positive button stores the title
         * at lastCheckedRadioPos and restarts. Dismissing by back or outside touch also restores
         * the active language.
         */
        private void showLanguageChangeDialog(){
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(
                            new ContextThemeWrapper(mContext, R.style.AppThemeDialog));
            builder.setTitle(mContext.getString(R.string.are_you_sure))
                    .setMessage(mContext.getResources().getString(
                            R.string.msg_change_lang))
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    selectCurrentLanguage();
                }
            })
                    .setNegativeButton(mContext.getResources().getString(R.string.logout_action_negation),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectCurrentLanguage();
                }
            })
                    .setPositiveButton(mContext.getResources().getString(R.string.logout_action_affirmative),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // lastCheckedRadioPos holds the row the user just clicked, so its title is
                    // what gets stored as the new language before the restart.
                    CeekrGlobals.getInstance().setLanguage(notificationSettings.get(lastCheckedRadioPos).getTitle());
                    restartApp();
                }
            });
            builder.create().show();
        }

        /**
         * Restores the toggle that onCheckedChanged last handled in this holder, and relies on
         * that call having set toggle. The listener is detached for the programmatic change so no
         * second request is sent, then reattached after 500 ms.
         */
        public void revertToggle() {
            toggle.setOnCheckedChangeListener(null);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggle.setOnCheckedChangeListener(SettingViewHolder.this);
                }
            }, 500);
            toggle.setChecked(!previousValue);
        }

        private void setupClickListener(String notifType){

            // Language rows get a click listener on the radio button; other rows get this holder
            // as the toggle's change listener, attached only after onBindViewHolder has set the
            // bound value.
            if(notifType.equals("lang")){
                radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //If new language is already selected, do nothing
                        if(lastCheckedRadioPos == getAdapterPosition()){
                            return;
                        }
                        // Clicking row 2 while row 0 is selected sets lastCheckedRadioPos to 2,
                        // makes only setting 2 true, and rebinds so the radio buttons show the new
                        // choice while the dialog asks for confirmation.
                        getAdapter().lastCheckedRadioPos = getAdapterPosition();
                        lastSelectedIndex = findSelectedIndex(getAdapter().notificationSettings);
                        for(int i=0; i< notificationSettings.size(); i++){
                            NotificationSettingsParent.NotificationSetting setting = notificationSettings.get(i);
                            if(i == lastCheckedRadioPos){
                                setting.setValue(true);
                            }else{
                                setting.setValue(false);
                            }
                        }
                        notifyDataSetChanged();
                        showLanguageChangeDialog();
                    }
                });
            }else {
                toggleButton.setOnCheckedChangeListener(this);
            }
        }

        public void restartApp(){
            // The app's own launch intent with FLAG_ACTIVITY_CLEAR_TOP is started before this
            // activity finishes, bringing the app up again from its entry screen.
            Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
            if (mStartActivity != null) {
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            mContext.startActivity(mStartActivity);
            mContext.finish();
        }
        
        /**
         * Builds the request body from the row type and the new toggle value; accumulate on a
         * fresh object sets each key once. On a JSONException the stack trace is printed and the
         * partly built object is returned.
         */
        private JSONObject buildPayload(final String notificationType , final boolean toggleSwitch){
            JSONObject jsonBody = null;
            try {
                jsonBody = new JSONObject();
                jsonBody.accumulate("value",toggleSwitch);
                jsonBody.accumulate("notification_type",notificationType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonBody;
        }

        private int findSelectedIndex(ArrayList<NotificationSettingsParent.NotificationSetting> settings){
            return 0;
        }
        /**
         * Gives the click listener's anonymous class a direct handle on the enclosing adapter and
         * its fields.
         */
        final NotificationSettingsAdapter getAdapter() {
            return NotificationSettingsAdapter.this;
        }
    }
}
