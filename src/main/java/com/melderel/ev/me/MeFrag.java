/*
 * Fragment for the "me" tab, showing the avatar and display name with entries for invite, about,
 * parameters and password change. Changing the password first asks for the current one and hashes
 * it with SHA1, then checks the hash with the server. Only a successful response opens the
 * edit-password screen, which receives that hash. The fragment registers with EventBus when its
 * view is created and unregisters when the view is destroyed, so rename events update the shown
 * name only while the view exists.
 */
package com.melderel.ev.me;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melderel.ev.App;
import com.melderel.ev.R;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.api.ApiClient;
import com.melderel.ev.api.model.RestLoginResp;
import com.melderel.ev.api.model.RestResult;
import com.melderel.ev.api.model.RestUserReq;
import com.melderel.ev.event.RenameEvent;
import com.melderel.ev.utils.SHA1;
import com.melderel.ev.utils.Utils;

import org.apache.log4j.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFrag extends Fragment {
    private static Logger log = Logger.getLogger(MeFrag.class);
    private View view;
    private ImageView avatar;
    private TextView username;
    private LinearLayout invite;
    private LinearLayout about_ev;
    private LinearLayout password_layout;
    private LinearLayout parameters_layout;
    private ImageView upgrade_hint;
    /**
     * Set to true by destroy when the fragment is destroyed.
     */
    boolean isThisFragmentDestroied = false;
    private RestLoginResp resp;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg2) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.me, container,false);
        // Registers on every view creation and is undone in onDestroyView, which keeps the pair
        // balanced when the view is recreated.
        EventBus.getDefault().register(this);

        avatar = (ImageView) view.findViewById(R.id.avatar);
        username = view.findViewById(R.id.username);
        about_ev=(LinearLayout) view.findViewById(R.id.about_ev);
        upgrade_hint=(ImageView) view.findViewById(R.id.upgrade_hint);
        parameters_layout=(LinearLayout) view.findViewById(R.id.parameters_layout);
        password_layout=(LinearLayout) view.findViewById(R.id.password_layout);
        invite=(LinearLayout) view.findViewById(R.id.invite);
        Utils.loadAvatar(avatar, getActivity());
        setUseName();
        setOnClick();
        // The password entry is hidden unless runtime data allows a password change.
        if(!RuntimeData.isChangePassword()){
            password_layout.setVisibility(View.GONE);
        }
        invite.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Keeps the layout's default text when the display name is null or empty.
     */
    private void setUseName() {
        if(RuntimeData.getDisplayName() != null&&!"".equals(RuntimeData.getDisplayName())){
            username.setText(RuntimeData.getDisplayName());
        }
    }

    private void setOnClick() {
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteFriendsActivity.actionStart(getActivity());
            }
        });
        about_ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.actionStart(getActivity());
            }
        });
        password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogInput();
            }
        });
        parameters_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParametersActivity.actionStart(getActivity());
            }
        });
        // A long press opens the detail screen without a result, while a normal click starts it
        // with request code 1.
        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MeDetailActivity.actionStart(getActivity());
                return true;
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MeDetailActivity.class);
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Shows the message in a custom layout whose only button closes the dialog.
     */
    private void showMyAlertDialog(String message) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
        TextView alertMessage = (TextView)view.findViewById(R.id.alert_message);
        alertMessage.setText(message);
        final AlertDialog dlg=new AlertDialog.Builder(getActivity()).setView(view).create();
        dlg.show();
        Button comment_button=(Button)view.findViewById(R.id.submit);
        comment_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }
    /**
     * Prompts for the current password. Empty input shows a warning dialog. With no network a
     * toast is shown, and the early return keeps this dialog open. Otherwise the SHA1 hash of the
     * input is validated. Both the warning path and the validation path close this dialog.
     */
    private void showDialogInput() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_password, null);
        final EditText passwordInput=(EditText)view.findViewById(R.id.et_content);
        final AlertDialog dlg=new AlertDialog.Builder(getActivity()) .setView(view).create();
        dlg.show();
        passwordInput.setText("");
        Button cancelButton=(Button)view.findViewById(R.id.concel);
        Button submitButton=(Button)view.findViewById(R.id.submit);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password=passwordInput.getText().toString();
                if(password == null || "".equals(password)){
                    showMyAlertDialog(getString(R.string.password_not_empty));
                }else{
                    RestUserReq req = new RestUserReq();
                    req.setPassword(password);
                    if (!App.isNetworkConnected()) {
                        Utils.showToast(getActivity(), R.string.network_unconnected);
                        return;
                    }else{
                        passwordInput.setText(password);
                        // Only this hash is sent to the server and passed on to
                        // EditPasswordActivity.
                        String userPassword=SHA1.hash(password);
                        validatePassword(userPassword);
                    }

                }
                dlg.dismiss();
            }
        });
    }
    /**
     * Wraps the hash in a RestUserReq and checks connectivity again, showing the same toast when
     * offline. Any successful HTTP response counts as a correct password, any other status shows
     * the error dialog, and a failed call shows nothing.
     */
    private void validatePassword(final String password) {
        RestUserReq req = new RestUserReq();
        req.setPassword(password);
        log.info("MeFrag, validate password");
        if (!App.isNetworkConnected()) {
            Utils.showToast(getActivity(), R.string.network_unconnected);
        } else {

            ApiClient.verifyPassword(req, new Callback<RestResult>() {
                @Override
                public void onResponse(Call<RestResult> call, Response<RestResult> response) {

                    log.info("MeFrag  verifyPassword:" + response.isSuccessful());
                    // the user may have left the screen while the server answered
                    if (!isAdded()) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        Intent intent = new Intent(getContext(), EditPasswordActivity.class);
                        // The edit screen receives the hashed current password under the
                        // "password" extra.
                        intent.putExtra("password", password);
                        startActivity(intent);

                    } else {
                        showMyAlertDialog(getString(R.string.error_password));
                    }
                }

                @Override
                public void onFailure(Call<RestResult> call, Throwable t) {

                }
            });


        }
    }

    public void loadAvatar() {
        if (avatar != null)
            Utils.loadAvatar(avatar, getContext());
        else
        Utils.loadAvatar(avatar, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        log.info("onResume()");
        // Reloads the avatar on each resume, so a change made in MeDetailActivity shows on return.
        Utils.loadAvatar(avatar, getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.info("onDestroyView() :");
        // registered again when the view is made again
        EventBus.getDefault().unregister(this);
        // The view references are dropped along with the view, and onCreateView sets them again.
        avatar = null;
        username =null;
    }

    public void destroy() {
        isThisFragmentDestroied = true;
        avatar = null;
        username =null;

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Runs on the main thread. Events arrive only between onCreateView and onDestroyView, so
     * username is set when this runs. On success the shown name becomes the event's message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRenameEvent(RenameEvent event) {
        if (event.isSuccess()) {
            Log.i("==setname", event.isSuccess() + "");
            username.setText(event.getMessage());
        } else {
            log.error("User rename failed: [" + event.getMessage() + "]");
        }
    }


}
