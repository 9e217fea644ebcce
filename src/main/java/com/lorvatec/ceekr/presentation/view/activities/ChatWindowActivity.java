/*
 * Shows one conversation as a scrolling message list and lets the user page back through history,
 * send replies and leave the conversation. onCreate reads the conversation id from the launching
 * intent and fetches the conversation; the first successful answer binds the subject, the
 * participants and the adapter, then starts a five-second poll that asks for messages after the
 * newest message from someone other than the current user. Every request goes through one
 * ApiManager with a request code (52 fetch, 53 send, 54 leave), and onSuccess and onError branch
 * on that code. The loading flag is set while any request is in flight and gates paging, polling
 * and the send button, so the shared fields timeFlag, currentMessageIndex and foundPeerMessage
 * still describe the request whose answer arrives.
 */
package com.lorvatec.ceekr.presentation.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.data.net.ApiEndpoints;
import com.lorvatec.ceekr.data.net.ApiManager;
import com.lorvatec.ceekr.callback.RequestCallback;
import com.lorvatec.ceekr.presentation.model.conversations.ConversationData;
import com.lorvatec.ceekr.presentation.view.CustomFontEditText;
import com.lorvatec.ceekr.presentation.view.CustomFontTextView;
import com.lorvatec.ceekr.presentation.view.items.EmailConfirmDialog;
import com.lorvatec.ceekr.presentation.view.items.conversations.CoversationMessagesAdapter;
import com.lorvatec.ceekr.util.CeekrGlobals;
import com.lorvatec.ceekr.util.KeyboardVisibilityDetector;
import com.lorvatec.ceekr.util.Logger;
import com.lorvatec.ceekr.util.NetworkUtils;
import com.lorvatec.ceekr.util.ToastUtils;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class ChatWindowActivity extends SessionAwareActivity implements RequestCallback, TextWatcher, View.OnClickListener, KeyboardVisibilityDetector.KeyboardListener {
    private CustomFontTextView titleView, participantsView;
    /**
     * Badge holding the number of messages that arrived while the list was not at its end; tapping
     * it jumps to the newest message and resets the count.
     */
    private CustomFontTextView pendingMessagesView;
    private RecyclerView messagesList;
    private RelativeLayout collapsingToolbarRoot;
    /**
     * Set by each poll to the message used as the fetch anchor, scanned from the end of the list.
     */
    private ConversationData.ConversationRepliesDatum currentMessage;
    private EmailConfirmDialog noticeDialog;
    /**
     * Index of the poll's anchor message; for a "next" answer onSuccess removes every entry after
     * this index before appending the returned messages.
     */
    private int currentMessageIndex;
    /**
     * Only ever assigned true, so once a poll has found a message from another participant it
     * stays true for the life of the activity.
     */
    private boolean foundPeerMessage;
    private CustomFontEditText messageInput;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * True from the start of a request until onSuccess or onError runs; while set, polls are
     * skipped, top-of-list paging waits, and typing does not enable the send button.
     */
    private boolean loading;
    private ImageButton sendButton;
    private AppBarLayout appBarLayout;
    /**
     * Last conversation parsed from a code 52 answer; its subject becomes the action bar title
     * once the header collapses.
     */
    private ConversationData conversation;
    private String conversationId;
    private ChatWindowActivity context;
    /**
     * Created on first use by whichever request method runs first, with this activity as the
     * callback for every answer.
     */
    private ApiManager apiManager;
    private ProgressBar progressBar;
    private CoversationMessagesAdapter messagesAdapter;
    /**
     * Non-null only after polling has started once, which is how onResume tells whether to start
     * it again.
     */
    private TimerTask pollTask;
    private View topSpacer, bottomSpacer;
    /**
     * Running count behind the badge; raised in onSuccess and reset to zero by
     * clearPendingMessages.
     */
    private int pendingCount;
    /**
     * Either "previous" or "next"; onSuccess reads it to decide whether returned messages are
     * prepended or appended.
     */
    private String timeFlag;
    /**
     * Cleared when a "previous" fetch returns no messages, which stops any further paging from the
     * top of the list.
     */
    private boolean hasMorePrevious = true;

    private void loadConversation() {
        // With no network only a toast is shown and no request is made, so the dialog closes
        // without leaving.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
            return;
        }
        if (apiManager == null) {
            apiManager = new ApiManager(context, this);
        }
        progressBar.setVisibility(View.VISIBLE);
        loading = true;
        // Sends a DELETE with code 54; onSuccess case 54 sets RESULT_OK and finishes the activity
        // when the server reports success.
        apiManager.sendJsonRequest(Request.Method.DELETE, ApiEndpoints.conversationLeaveUrl + "?conversation_id=" + conversationId, 54, context.getCustomHeaders(), null, progressBar);
    }

    private void bindListeners() {
        messageInput.addTextChangedListener(this);
        // Setting the text after the watcher is attached runs afterTextChanged with empty text, so
        // the send button starts out disabled and gray.
        messageInput.setText("");
        sendButton.setOnClickListener(this);
        pendingMessagesView.setOnClickListener(this);
        // Lets onKeyboardVisibilityChanged jump to the newest message whenever the keyboard opens.
        KeyboardVisibilityDetector.register(this, this);
    }

    private void setupScrollListener() {
        messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Sets loading before the asynchronous connection check so that further scroll
                // events cannot start a second page request; the oldest message in the list is
                // used as the anchor.
                if (hasMorePrevious && !loading && isAtFirstItem(messagesList)) {
                    loading = true;
                    timeFlag = "previous";
                    requestMessagesIfOnline(messagesAdapter.messages.get(0).getConversationId(), timeFlag);
                }
                // Holds only while scrolling downward and the list cannot move further down; it
                // then collapses the header, pins the last item and clears the badge.
                if (isScrolledToEnd(messagesList, dy)) {
                    appBarLayout.setExpanded(false);
                    Logger.logError("Scrolled to last", "listener");
                    messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                    clearPendingMessages();
                }
                // True only when the last fully visible item is exactly third from the end, for
                // example index 17 of 20 items, which reveals the badge.
                if (isNearEnd(messagesList)) {
                    pendingMessagesView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void adjustToolbarMargin() {
        // Needs laid-out views, since it reads screen positions and measured sizes;
        // bindConversation calls it from a delayed runnable.
        FrameLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        RectF top = getScreenBounds(topSpacer);
        RectF bottom = getScreenBounds(bottomSpacer);
        // The margin is the spacers' vertical span plus 14dp, plus one pixel below; for a top of
        // 200, a bottom of 320 and density 2 this gives 120 + 28 = 148, so the margin is 149.
        int spaceBelowTitle = (int) ((int) Math.abs(top.top - bottom.bottom) + dpToPx(14));
        params.setMargins(0, 0, 0, spaceBelowTitle + 1);
        toolbar.setLayoutParams(params);
    }

    private void showLeaveDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppThemeDialog));
        builder.setTitle(getString(R.string.you_will_no_longer));
        builder.setMessage(context.getResources().getString(R.string.promt_leave_conversation));
        builder.setCancelable(true);
        builder.setNegativeButton(context.getString(R.string.logout_action_negation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(context.getString(R.string.logout_action_affirmative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The affirmative button sends the leave request; the negative button only closes
                // the dialog.
                loadConversation();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showVerificationDialog() {
        noticeDialog = new EmailConfirmDialog(context);
        noticeDialog.showConfirmation();
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed text decides the state, so "   " disables the button; non-empty text while
        // loading leaves the button untouched until onSuccess or onError enables it.
        if (!messageInput.getText().toString().trim().isEmpty()) {
            if (!loading) {
                setSendButtonState(context, true, sendButton, R.drawable.ic_send);
            }

        } else {
            setSendButtonState(context, false, sendButton, R.drawable.ic_send);
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_send:
                String message = messageInput.getText().toString();
                // When the user still has to confirm their email, nothing is sent: a toast appears
                // if confirmation is already in progress, otherwise the confirmation dialog opens.
                if (CeekrGlobals.getInstance().shouldConfirmVerification() && !CeekrGlobals.getInstance().isVerifiedUser()) {
                    if (CeekrGlobals.getInstance().isVerifyingEmail()) {
                        ToastUtils.show(context, getString(R.string.verifying_email), Toast.LENGTH_LONG);
                        return;
                    }
                    showVerificationDialog();
                } else if (isValidMessage(message)) {
                    // Only whitespace is rejected; the text is sent untrimmed.
                    sendMessage(message);
                }
                break;
            case R.id.tv_pending_messages:
                // Jumping to the newest message counts as having seen all pending ones.
                messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                clearPendingMessages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        // Must be set before bindViews, whose helpers build the layout manager and the action bar
        // from this field.
        context = this;
        bindViews();
        bindListeners();
        checkForceUpdateOnResume();
        // A null anchor and flag fetch the whole conversation view and keep the progress bar
        // visible.
        requestMessagesIfOnline(null, null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.chat_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_leave_conversation:
                // Only opens the confirmation; the leave request itself is sent from the dialog's
                // affirmative button.
                showLeaveDialog();
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pollTask != null) {
            // Stops the current poll task from running again while the screen is not visible.
            pollTask.cancel();
        }
    }

    @Override
    protected void onResume() {
        if (noticeDialog != null) {
            noticeDialog.dismissIfSent();
        }
        super.onResume();
        // On the first resume pollTask is still null, so polling begins only after the first fetch
        // succeeds; later resumes create a new Timer and task.
        if (pollTask != null) {
            startPolling();
        }
    }

    private void prependMessages(ArrayList<ConversationData.ConversationRepliesDatum> messages) {
        // Older messages go in at index 0 and are announced as one inserted range, which shifts
        // existing positions down by the count.
        messagesAdapter.messages.addAll(0, messages);
        int itemCount = messages.size();
        messagesAdapter.notifyItemRangeInserted(0, itemCount);
    }


    private void setupAdapter(ArrayList<ConversationData.ConversationRepliesDatum> messages) {
        messagesAdapter = new CoversationMessagesAdapter(context, messages);
        messagesList.setAdapter(messagesAdapter);
    }

    private void showParticipants(final ArrayList<ConversationData.Participant> participants) {
        participantsView.setText(null);
        participantsView.append(getResources().getString(R.string.participants) + ": ");
        // Works on a copy so that the conversation's own participant list keeps the current user.
        ArrayList<ConversationData.Participant> filtered = new ArrayList<>(participants);

        for (int i = 0; i < filtered.size(); i++) {
            // Removes only the first entry whose id matches the current user, then stops scanning.
            if (filtered.get(i).getId().equals(getCurrentUser().getUser_id())) {
                filtered.remove(i);
                break;
            }
        }
        // When the current user was the only participant, the first participant is shown alone,
        // labelled "You" if it is that user.
        if (filtered.size() == 0) {
            ConversationData.Participant participant = participants.get(0);
            final SpannableString label;
            if (participant.getId().equals(getCurrentUser().getUser_id())) {
                label = new SpannableString("You");
            } else {
                label = new SpannableString(participant.getName());
            }
            linkParticipantName(participant, label);
            label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
            participantsView.append(label);
        } else {
            for (int i = 0; i < filtered.size(); i++) {
                final ConversationData.Participant participant = filtered.get(i);
                SpannableString label;
                // Labels are joined as a list: for A, B and C the pieces are " A,", " B" and " and
                // C"; for A and B they are " A" and " and B"; a single name has no prefix.
                if (i == filtered.size() - 1) {
                    if (filtered.size() > 1) {
                        label = new SpannableString(" and " + participant.getName());
                    } else {
                        label = new SpannableString(participant.getName());
                    }
                } else if (i == filtered.size() - 2) {
                    label = new SpannableString(" " + participant.getName());
                } else {
                    label = new SpannableString(" " + participant.getName() + ",");
                }
                linkParticipantName(participant, label);

                label.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), 0);
                participantsView.append(label);
            }
        }
        // Without this movement method the ClickableSpans on the names would not respond to taps.
        participantsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void checkForceUpdateOnResume() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras conversationId stays null, and the request URLs are then built with
            // the text "null".
            conversationId = extras.getString("bundle_conv_id");
        }
    }

    private void startPolling() {
        long timeout = 5000;
        Timer timer = new Timer();

        // The first run is immediate (delay 0) and then every 5000 ms; each run hands itself to
        // the main thread before touching any state.
        timer.schedule(pollTask = new TimerTask() {
            @Override
            public void run() {
                // The poll runs on the main thread, between the handling of answers.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    runOnUiThread(this);
                    return;
                }
                // Skips a tick while offline, while another request is in flight, or before the
                // first fetch has created the adapter.
                if (!NetworkUtils.isNetworkAvailable(context) || loading || messagesAdapter == null) {
                    return;
                }
                timeFlag = "next";
                // It walks backward to the newest message whose sender is not the current user,
                // and records its index for trimming in onSuccess.
                for (int i = messagesAdapter.messages.size() - 1; i >= 0; i--) {
                    // For [peer0, me1, me2] the scan stops at index 0, so peer0's
                    // getConversationId() value is the anchor, and onSuccess later drops me1 and
                    // me2 before appending the answer.
                    currentMessage = messagesAdapter.messages.get(i);
                    currentMessageIndex = i;
                    if (!currentMessage.getConversationFrom().getId().equals(getCurrentUser().getUser_id())) {
                        foundPeerMessage = true;
                        requestMessagesIfOnline(currentMessage.getConversationId(), timeFlag);
                        break;
                    }
                }
                // When every message came from the current user, the last message is the anchor,
                // so the answer is appended without any trimming.
                if (!foundPeerMessage) {
                    currentMessageIndex = messagesAdapter.messages.size() - 1;
                    requestMessagesIfOnline(messagesAdapter.messages.get(messagesAdapter.messages.size() - 1).getConversationId(), timeFlag);
                    return;
                }

            }

        }, 0, timeout);
    }

    private void clearPendingMessages() {
        pendingCount = 0;
        pendingMessagesView.setText(null);
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        pendingMessagesView.setVisibility(View.INVISIBLE);
    }

    private void setupMessagesList() {
        messagesList = (RecyclerView) findViewById(R.id.rv_messages);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        // Stacking from the end fills the list from the bottom, so the newest messages are the
        // ones shown first.
        mLayoutManager.setStackFromEnd(true);
        messagesList.setLayoutManager(mLayoutManager);
    }

    private void bindViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress_messages);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        titleView = (CustomFontTextView) findViewById(R.id.tv_chat_title);
        participantsView = (CustomFontTextView) findViewById(R.id.tv_chat_participants);
        collapsingToolbarRoot = (RelativeLayout) findViewById(R.id.rl_collapsing_toolbar);
        messageInput = (CustomFontEditText) findViewById(R.id.et_message);
        sendButton = (ImageButton) findViewById(R.id.ib_send);
        pendingMessagesView = (CustomFontTextView) findViewById(R.id.tv_pending_messages);
        topSpacer = findViewById(R.id.view_inv_chat_part_top);
        bottomSpacer = findViewById(R.id.view_inv_chat_part_bottom);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // configureToolbar has an empty body.
        configureToolbar(context, toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        // The title starts empty; watchToolbarCollapse fills in the subject once the header
        // scrolls away.
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        setupMessagesList();
    }

    private boolean isNearEnd(RecyclerView pastVisiblesItems) {
        if (pastVisiblesItems.getAdapter().getItemCount() == 0) {
            return false;
        }
        // Position of the last item that is fully on screen, or -1 when none is.
        int pastVisibleItem = ((LinearLayoutManager) pastVisiblesItems.getLayoutManager()).findLastCompletelyVisibleItemPosition();

        if (pastVisibleItem == pastVisiblesItems.getAdapter().getItemCount() - 3) {
            return true;
        }
        return false;
    }

    private void requestMessagesIfOnline(final String lastMessage, final String timeFlag) {
        NetworkUtils.checkConnection(context, new NetworkUtils.ConnectionCallback() {
            @Override
            public void onConnectionResult(boolean connected) {
                if (connected) {
                    // The progress bar appears only for the first fetch and for "previous" pages,
                    // so the five-second "next" polls run without it.
                    if (timeFlag == null || timeFlag.equals("previous")) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    fetchMessages(lastMessage, timeFlag);
                } else {
                    // A failed connection check from any caller, polls included, closes the
                    // screen.
                    onBackPressed();
                }
            }
        });
    }

    private boolean isValidMessage(String message) {
        return !message.trim().isEmpty();
    }

    private boolean isAtLastItem(RecyclerView pastVisiblesItems) {
        if (pastVisiblesItems.getAdapter().getItemCount() == 0) {
            return false;
        }
        // -1 means no item is fully visible, which the test below treats as not at the end.
        int pastVisibleItem = ((LinearLayoutManager) pastVisiblesItems.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        int total = pastVisiblesItems.getAdapter().getItemCount();

        if (pastVisibleItem != -1 && pastVisibleItem == total - 1) {
            // While the app bar is expanded the list runs below the screen by the bar's collapse
            // range, so the item counts only when it shows whole on screen.
            Rect shown = new Rect();
            // Requires the last item's view to lie wholly inside its visible rectangle on screen,
            // not just to be the layout manager's last complete position.
            View lastItem = pastVisiblesItems.getLayoutManager().findViewByPosition(pastVisibleItem);
            return lastItem.getGlobalVisibleRect(shown) && shown.height() == lastItem.getHeight();
        }
        return false;
    }


    private void sendMessage(String message) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.connect_error), Toast.LENGTH_SHORT);
            return;
        }
        if (apiManager == null) {
            apiManager = new ApiManager(context, this);
        }
        progressBar.setVisibility(View.VISIBLE);
        // Setting loading and disabling the button before the request stops double sends and
        // pauses polling and paging until the answer arrives.
        loading = true;
        setSendButtonState(context, false, sendButton, R.drawable.ic_send);
        // POST with code 53; onSuccess case 53 adds the returned message and clears the input.
        apiManager.sendJsonRequest(Request.Method.POST, ApiEndpoints.conversationSendUrl, 53, context.getCustomHeaders(), buildMessageJson(message), progressBar);
    }

    private void addNewMessages(ArrayList<ConversationData.ConversationRepliesDatum> messages) {
        // A dy of 1 passes the downward check, so only the can't-scroll-further test matters; at
        // the end the list follows the new messages and the badge is cleared.
        if (isScrolledToEnd(messagesList, 1)) {
            appendMessages(messages);
            messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
            clearPendingMessages();
            Logger.logError("Scrolled to last", "success");
        } else {
            // Not at the end, the messages are still appended at the bottom but the scroll
            // position and the badge are left alone.
            addMessages(messages, true);
        }
    }

    private void appendMessages(ArrayList<ConversationData.ConversationRepliesDatum> messages) {
        int startPosition = messagesAdapter.messages.size();
        // With false, addMessages does not notify the adapter, so the inserted range is announced
        // here from the old size.
        addMessages(messages, false);
        int itemCount = messages.size();
        messagesAdapter.notifyItemRangeInserted(startPosition, itemCount);
    }

    public static RectF getScreenBounds(View v) {
        // Measured sizes are zero before the first layout pass, so the rectangle is only
        // meaningful after layout.
        int[] coordinates = new int[2];
        v.getLocationOnScreen(coordinates);
        return new RectF(coordinates[0],
                coordinates[1],
                coordinates[0] + v.getMeasuredWidth(),
                coordinates[1] + v.getMeasuredHeight()
        );
    }

    private JSONObject buildMessageJson(String message) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // On a new key accumulate stores the value as put would, giving {"conversation_id":
            // ..., "message": ...}.
            jsonObject.accumulate("conversation_id", conversationId);
            jsonObject.accumulate("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public void openUserProfile(String userId) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        // The current user's own id opens the profile as type "user"; any other id opens it as
        // "ceekr".
        if (userId.equals(getCurrentUser().getUser_id())) {
            intent.putExtra("bundle_user_type", "user");
        } else {
            intent.putExtra("bundle_user_type", "ceekr");
        }
        intent.putExtra("bundle_user_id", userId);
        context.startActivity(intent);
    }

    private void configureToolbar(ChatWindowActivity context, Toolbar toolbar) {

    }


    private float dpToPx(float dp) {
        // Scales by the display density, for example 14dp at density 3 gives 42 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    private void watchToolbarCollapse(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean hidden = false;
            int threshold = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Computed on the first offset callback, once the title has a laid-out bottom, and
                // then reused.
                if (threshold == -1) {
                    threshold = (int) (titleView.getBottom() + dpToPx(6));
                }
                // The offset is 0 when fully expanded and grows more negative as the header
                // collapses; with a threshold of 132, an offset of -131 gives 1 and moves the
                // subject into the action bar.
                if (threshold + verticalOffset <= 1) {
                    if (hidden) {
                        // Setting the title lays the bar out again, which reports the offset again.
                        return;
                    }
                    if (conversation != null) {
                        actionBar.setTitle(conversation.getCoversationSubject());
                    } else {
                        actionBar.setTitle(" ");
                    }
                    hidden = true;
                } else {
                    // Only the transitions change the title, so repeated offsets on the same side
                    // of the threshold do nothing.
                    if (hidden) {
                        actionBar.setTitle(" ");
                        hidden = false;
                    }
                }

            }


        });
    }

    private void fetchMessages(String lastMessageId, String timeFlag) {
        if (apiManager == null) {
            apiManager = new ApiManager(context, this);
        }
        String url;
        // The paged URL needs both an anchor and a flag; the first fetch sends neither and gets
        // the full conversation view.
        if (lastMessageId != null && timeFlag != null) {
            url = ApiEndpoints.conversationViewUrl + "?id=" + conversationId + "&message_id=" + lastMessageId + "&timeflag=" + timeFlag;
        } else {
            url = ApiEndpoints.conversationViewUrl + "?id=" + conversationId;
        }
        // GET with code 52; every fetch, whether first, paged or polled, is answered in onSuccess
        // case 52.
        apiManager.sendJsonRequest(Request.Method.GET, url, 52, context.getCustomHeaders(), null, progressBar);
        loading = true;
    }


    @Override
    public void onSuccess(String response, int requestCode) {
        Logger.logError("StringResponse", response);
        switch (requestCode) {
            case 52:
                // While loading was set, afterTextChanged did not enable the button, so it is
                // enabled here if text is waiting.
                loading = false;
                if (!messageInput.getText().toString().trim().isEmpty()) {
                    setSendButtonState(context, true, sendButton, R.drawable.ic_send);
                }

                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.optBoolean("success")) {
                        final JSONObject objNode = responseObject.optJSONObject("result");
                        conversation = GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(objNode), ConversationData.class);
                        // A null adapter marks the first answer: it binds the screen and starts
                        // polling 100 ms later instead of merging messages.
                        if (messagesAdapter == null) {
                            bindConversation(conversation);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startPolling();
                                }
                            }, 100);
                        } else {
                            ArrayList<ConversationData.ConversationRepliesDatum> messages = conversation.getConversationRepliesData();
                            if (messages.size() > 0) {
                                // The timeFlag field still matches this answer, because loading
                                // kept polls and paging from starting another fetch in between.
                                if (timeFlag.equals("previous")) {
                                    prependMessages(messages);
                                } else {
                                    int previousCount = messagesAdapter.messages.size();
                                    int lastIndex = messagesAdapter.messages.size() - 1;
                                    // Decided before the list changes: the badge is not raised
                                    // when the trim-and-jump path will run or when the list is
                                    // already at its end.
                                    boolean clearsBadge = (foundPeerMessage && currentMessageIndex != lastIndex && isAtLastItem(messagesList)) || isScrolledToEnd(messagesList, 1);
                                    if (foundPeerMessage && currentMessageIndex != lastIndex) {
                                        if (isAtLastItem(messagesList)) {
                                            // Both branches drop everything after the anchor; for
                                            // 10 messages with the anchor at 7, indices 8 and 9 go
                                            // and the removed range is (8, 2).
                                            messagesAdapter.messages.subList(currentMessageIndex + 1, lastIndex + 1).clear();
                                            messagesAdapter.notifyItemRangeRemoved(currentMessageIndex + 1, lastIndex - currentMessageIndex);
                                            appendMessages(messages);
                                            messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                                            clearPendingMessages();
                                        } else {
                                            messagesAdapter.messages.subList(currentMessageIndex + 1, lastIndex + 1).clear();
                                            messagesAdapter.notifyItemRangeRemoved(currentMessageIndex + 1, lastIndex - currentMessageIndex);
                                            addNewMessages(messages);
                                        }
                                    } else {
                                        addNewMessages(messages);
                                    }
                                    int currentCount = messagesAdapter.messages.size();
                                    if (!clearsBadge) {
                                        // The badge grows by the net change in size, not by the
                                        // number returned; for 10 messages with 2 trimmed and 4
                                        // returned the size becomes 12 and the count rises by 2.
                                        pendingCount += currentCount - previousCount;
                                    }
                                    if (pendingCount > 0) {
                                        // The text is updated here, but the badge is made visible
                                        // only by the scroll listener's near-end check.
                                        pendingMessagesView.setText(pendingCount + "");
                                    } else pendingMessagesView.setText(null);
                                }
                            } else {

                                // An empty "previous" page ends paging; an empty "next" answer
                                // changes nothing.
                                if (timeFlag.equals("previous")) {
                                    hasMorePrevious = false;
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
            case 53:
                loading = false;
                if (!messageInput.getText().toString().trim().isEmpty()) {
                    setSendButtonState(context, true, sendButton, R.drawable.ic_send);
                }

                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.optBoolean("success")) {
                        final JSONObject objNode = responseObject.optJSONObject("result");
                        ArrayList<ConversationData.ConversationRepliesDatum> messages = new ArrayList<>();
                        ConversationData.ConversationRepliesDatum newMessage = GsonInstrumentation.fromJson(new Gson(), JSONObjectInstrumentation.toString(objNode), ConversationData.ConversationRepliesDatum.class);
                        messages.add(newMessage);
                        // A sent message is always shown at the bottom, with the list scrolled to
                        // it and the badge cleared.
                        addNewMessages(messages);
                        messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                        clearPendingMessages();
                        setSendButtonState(context, true, sendButton, R.drawable.ic_send);
                        // Clearing the input runs afterTextChanged with empty text, which disables
                        // the button that the line above enabled.
                        messageInput.setText(null);

                    }
                } catch (JSONException e) {
                    progressBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
            case 54:

                loading = false;
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.optBoolean("success")) {
                        // RESULT_OK tells the starting activity that the user left the
                        // conversation.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // Runs for every request code, including answers whose success flag is false.
        progressBar.setVisibility(View.GONE);
    }

    private void addMessages(ArrayList<ConversationData.ConversationRepliesDatum> messages, boolean reversed) {
        if (reversed) {
            int startPosition = messagesAdapter.messages.size();
            messagesAdapter.messages.addAll(messages);
            // With reversed set, the insertion at the old end is announced here; otherwise the
            // caller must notify the adapter.
            messagesAdapter.notifyItemRangeInserted(startPosition, messages.size());
        } else messagesAdapter.messages.addAll(messages);
    }

    private void bindConversation(ConversationData conversation) {
        titleView.setText(conversation.getCoversationSubject());
        showParticipants(conversation.getParticipants());
        // Delayed so the header has been laid out before its margin is measured; by then
        // setupAdapter below has already run if there were messages.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustToolbarMargin();
                watchToolbarCollapse(appBarLayout);
                if (messagesAdapter != null) {
                    // If the newest message is not fully visible after the first layout, the
                    // header collapses and the list jumps to the end 100 ms later.
                    if (messagesAdapter.messages.size() > 0 && !isAtLastItem(messagesList)) {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                appBarLayout.setExpanded(false);
                                messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                                clearPendingMessages();
                            }
                        }, 100);
                    }

                }
            }
        }, 100);
        ArrayList<ConversationData.ConversationRepliesDatum> messages = conversation.getConversationRepliesData();
        // With no messages on the first answer, no adapter or scroll listener is created, and
        // polls keep skipping because the adapter stays null.
        if (messages.size() > 0) {
            setupAdapter(messages);
            setupScrollListener();
        }
    }

    private boolean isScrolledToEnd(RecyclerView pastVisiblesItems, int dy) {
        if (dy > 0) { // scroll direction down
            // A direction of 1 asks whether the list can still scroll toward its end.
            if (!pastVisiblesItems.canScrollVertically(1)) {
                return true;
            }
        }
        return false;
    }


    private void linkParticipantName(final ConversationData.Participant participant, SpannableString label) {
        label.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // Tapping a name opens that participant's profile.
                openUserProfile(participant.getId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(Color.BLACK);
            }
        }, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private boolean isAtFirstItem(RecyclerView pastVisiblesItems) {
        if (pastVisiblesItems.getAdapter().getItemCount() == 0) {
            return false;
        }
        // Only index 0 fully visible counts as the top; -1 means no item is fully visible.
        int pastVisibleItem = ((LinearLayoutManager) pastVisiblesItems.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

        if (pastVisibleItem != -1 && pastVisibleItem == 0) {
            return true;
        }
        return false;
    }


    @Override
    public void onError(VolleyError error, int requestCode) {
        // Errors clear loading as well, so polling and paging resume on the next tick or scroll.
        loading = false;
        if (!messageInput.getText().toString().trim().isEmpty()) {
            setSendButtonState(context, true, sendButton, R.drawable.ic_send);
        }
        if (requestCode == 53) {
            // After a failed send the button is enabled even when the input is empty, since the
            // text was not cleared.
            setSendButtonState(context, true, sendButton, R.drawable.ic_send);
        }
        progressBar.setVisibility(View.GONE);
    }

    public static void setSendButtonState(Context context, boolean enabled, ImageButton button, int drawableResource) {
        button.setEnabled(enabled);
        final Drawable icon = context.getResources().getDrawable(drawableResource);
        // An enabled button shows the plain icon; a disabled one shows a gray-tinted copy.
        button.setImageDrawable(enabled ? icon : tintDisabled(icon));
    }

    public static Drawable tintDisabled(Drawable icon) {
        if (icon == null)
            return null;
        // mutate() gives this drawable its own state, so the gray filter does not spread to other
        // drawables loaded from the same resource.
        Drawable mutated = icon.mutate();
        // SRC_IN paints every non-transparent pixel gray while keeping the icon's shape and alpha.
        mutated.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
        return mutated;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        // Only the keyboard opening acts: after 100 ms the header collapses and the list jumps to
        // the newest message, clearing the badge.
        if (visible) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messagesAdapter != null) {
                        if (messagesAdapter.messages.size() > 0) {
                            appBarLayout.setExpanded(false);
                            messagesList.scrollToPosition(messagesAdapter.messages.size() - 1);
                            clearPendingMessages();
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
