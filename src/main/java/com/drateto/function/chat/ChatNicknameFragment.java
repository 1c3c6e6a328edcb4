/*
 * Lets the user set a chat nickname and, once the server accepts it, moves on to the chat lobby.
 * onCreateView builds an action bar whose back button pops the back stack, plus a form whose
 * confirm button is clickable only while the input holds text. A tap checks the weighted length
 * with isValidNickname, then rejects a name ending in listed punctuation, then sends the trimmed
 * name with HttpApi.updateUser. Outcomes reach the screen as messages to messageHandler: what 1
 * shows a message in errorText, and what 3 toasts and fires the ChatLobby event through
 * functionHost.
 */
package com.drateto.function.chat;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.function.BaseFragment2;
import com.drateto.function.DrawableIds;
import com.drateto.function.LayoutRes;
import com.drateto.function.StringResourceIds;
import com.drateto.function.ViewIds;
import com.drateto.function.util.StockDetailHelper;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.DisplayUtil;
import com.drateto.variable.utility.ToastUtil;

import app.account.HttpApi;
import app.calnodex.HttpResult;

import java.util.Properties;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatNicknameFragment extends BaseFragment2{
    View mainView;
    EditText nicknameInput;
    Button confirmButton;
    /**
     * Found by the same reuse_hint id as hintText, so both fields point at one view and error
     * messages replace that hint's text.
     */
    TextView errorText;

    /**
     * 暱稱表單檢查，限制在3~18字（中文字算作2字）
     */
    private Boolean isValidNickname(String nickname){
        // A boxed Boolean, returned as false for null or empty input.
        Boolean result = false;

        if(nickname == null || nickname.length() == 0){
            return result;
        }

        // Weighted length: a char counts 2 when its own encoding in the default charset has as
        // many bytes as the sample "難", and 1 otherwise. Under UTF-8, Android's default, that
        // gives 2 for CJK characters and 1 for ASCII.
        int nameLength = 0;
        char[] chars = nickname.toCharArray();
        byte[] bytes = "難".getBytes();

        for(int i = 0; i < chars.length; i++){
            if(String.valueOf(chars[i]).getBytes().length == bytes.length){
                nameLength = nameLength + 2;
            }
            else{
                nameLength = nameLength + 1;
            }
        }

        // The bounds are inclusive: "ab" weighs 2 and fails, "abc" weighs 3 and passes, two CJK
        // characters weigh 4 and pass, and ten weigh 20 and fail.
        if(nameLength >= 3 && nameLength <= 18){
            result = true;
        }

        return result;
    }

    /**
     * Created without a looper argument, so messages are handled on the thread that built the
     * fragment, and the HTTP callback routes UI changes through it. Returning false lets
     * Handler.handleMessage run as well, which a plain Handler leaves empty.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what){
                // what 1 shows message.obj as the error text; what 2 hides it.
                case 1:
                    if(errorText != null){
                        errorText.setText((String) message.obj);
                        errorText.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if(errorText != null){
                        errorText.setVisibility(View.INVISIBLE);
                    }
                    break;
                // what 3 toasts message.obj, then asks functionHost for the ChatLobby event with
                // Back set to false in its Config bundle.
                case 3:
                    if(activity != null) ToastUtil.showMessage(activity, message.obj.toString());
                    Bundle event = new Bundle();
                    event.putString("FunctionType", "EventManager");
                    event.putString("FunctionEvent", "ChatLobby");
                    Bundle config = new Bundle();
                    config.putBoolean("Back", false);
                    event.putBundle("Config", config);
                    functionHost.doFunctionEvent(event);
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(LayoutRes.actionbar_style_simple2, container, false);
        ImageView backButton = v.findViewById(ViewIds.iv_order_back);

        backButton.setBackgroundResource(DrawableIds.btn_back_2);
        backButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                getFragmentManager().popBackStack();
            }
        });

        TextView title = v.findViewById(ViewIds.actionbar_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        title.setTextColor(-1973791);
        title.setGravity(Gravity.CENTER);
        title.setText(messageProperties.getProperty("CHAT_ROOM_LOBBY",""));

        ((LinearLayout)v.findViewById(ViewIds.btn_layout_right)).setVisibility(View.INVISIBLE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(v);

        mainView = inflater.inflate(LayoutRes.chat_mainview, container, false);

        View inputLayout = mainView.findViewById(ViewIds.inputview);
        // Row heights follow the screen: on a 1920 px screen the input row is 128 px and the
        // confirm button, set below, is 160 px.
        inputLayout.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 15;

        nicknameInput = mainView.findViewById(ViewIds.input);

        TextView nameText = mainView.findViewById(ViewIds.name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));

        TextView hintText = mainView.findViewById(ViewIds.reuse_hint);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));

        TextView hintText2 = mainView.findViewById(ViewIds.hint);
        hintText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        hintText2.setText(getString(StringResourceIds.nickname_hint));

        nicknameInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 13));
        // Any edit hides the error text; the null checks cover edits before errorText is assigned
        // further down.
        nicknameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(errorText != null){
                    errorText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text colours the button and makes it clickable; empty text greys it
                // and stops clicks.
                if(s.length() != 0){
                    confirmButton.setBackgroundColor(0xFF0C8BCF);
                    confirmButton.setClickable(true);
                }
                else{
                    confirmButton.setBackgroundColor(0xFF5B6164);
                    confirmButton.setClickable(false);
                }

                if(errorText != null){
                    errorText.setVisibility(View.INVISIBLE);
                }
            }
        });

        errorText = mainView.findViewById(ViewIds.reuse_hint);
        errorText.setVisibility(View.INVISIBLE);

        confirmButton = mainView.findViewById(ViewIds.confirm_btn);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dpToPx(activity, 15));
        confirmButton.setBackgroundColor(0xFF5B6164);
        confirmButton.getLayoutParams().height = DisplayUtil.getScreenHeight(activity) / 12;
        // The steps run in order: hide the keyboard, check the length, check for trailing
        // punctuation, then call updateUser; each failed check posts what 1 with a message
        // property.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtility.hideKeyboard(activity);

                String nickname = nicknameInput.getText().toString();
                // Length is checked on the untrimmed text, while the punctuation check and the
                // request use the trimmed text, so "  ab " weighs 5 and passes, then "ab" is sent.
                if(isValidNickname(nickname)){
                    StockDetailHelper.hideKeyboard(activity, view);
                    errorText.setText("");

                    // The class lists punctuation and the final $ anchors it to the end, so find
                    // only looks at the last character: "abc!" is rejected and "a!bc" is not.
                    String regEx = "[`~!@#$^&*()=|{}':;',\\[\\].<>/?~!@#￥……&*()——|{}【】‘;:”“'。,、?]$";
                    Pattern pattern = Pattern.compile(regEx);
                    if(pattern.matcher(nickname.trim()).find()){
                        Message message = new Message();
                        message.what = 1;
                        message.obj = messageProperties.getProperty("MEMBER_ERROR3");
                        messageHandler.sendMessage(message);
                        return;
                    }

                    // Sends the trimmed name together with the current CommonInfo description and
                    // photo.
                    HttpApi.updateUser(nicknameInput.getText().toString().trim(), CommonInfo.description, CommonInfo.photo, new HttpApi.HttpCallback() {
                        @Override
                        public void onSuccess(HttpResult httpResult) {
                            try{
                                JSONObject obj = new JSONObject(httpResult.body);
                                String code = obj.getString("code");
                                // Only "00000" (name kept, toast, then lobby) and "90033" (MEMBER_ERROR1
                                // inline) change the screen. Other codes change nothing on screen,
                                // and unparsable bodies only print a stack trace.
                                if(code.equals("00000")){
                                    // CommonInfo.nickname is updated before message 3 is queued,
                                    // so it already holds the new name when the lobby event fires.
                                    CommonInfo.nickname = nickname.trim();
                                    Message message = messageHandler.obtainMessage(3);
                                    // The toast text is read from freshly loaded properties rather
                                    // than from messageProperties.
                                    Properties prop = CommonUtility.loadMessageProperties(activity);
                                    message.obj = prop.getProperty("UPLOAD_SUCCESS");
                                    messageHandler.sendMessage(message);
                                }
                                else if(code.equals("90033")){
                                    Message message = messageHandler.obtainMessage(1);
                                    Properties prop = CommonUtility.loadMessageProperties(activity);
                                    message.obj = prop.getProperty("MEMBER_ERROR1");
                                    messageHandler.sendMessage(message);
                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void exception(HttpResult httpResult) {

                        }
                    });
                }
                else{
                    Message message = new Message();
                    message.what = 1;
                    message.obj = messageProperties.getProperty("MEMBER_ERROR2");
                    messageHandler.sendMessage(message);
                }
            }
        });
        // setOnClickListener makes a view clickable, so clickability is switched off again after
        // it; the text watcher turns it back on once text is entered.
        confirmButton.setClickable(false);

        return mainView;
    }

}
