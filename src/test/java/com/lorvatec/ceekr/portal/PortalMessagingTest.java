/*
 * Checks the portal contact form started with name, email and portal id extras. A filled-in
 * message is posted to portal 1's message list on the stub server, and the form finishes with a
 * toast. An empty message shows the inline error and posts nothing. Each test counts portal 1's
 * messages before acting, so seeded messages do not affect the checks.
 */
package com.lorvatec.ceekr.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvatec.ceekr.R;
import com.lorvatec.ceekr.presentation.view.activities.PortalMessagingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PortalMessagingTest extends PortalTestSupport {

    /** The form as the contact overview's email action opens it (PortalPageTest checks those extras). */
    private static PortalMessagingActivity openForm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalMessagingActivity.class)
                .putExtra("bundle_username", "Carol Diaz")
                .putExtra("bundle_useremail", "carol@ceekr.test")
                .putExtra("bundle_portalId", "1");
        return Robolectric.buildActivity(PortalMessagingActivity.class, intent).setup().get();
    }

    /** The contact form is filled from the extras, sends the message to the portal and closes. */
    @Test
    public void sendsMessageToPortal() {
        PortalMessagingActivity activity = openForm();
        assertEquals("Carol Diaz", ((EditText) activity.findViewById(R.id.input_username)).getText().toString());
        assertEquals("carol@ceekr.test", ((EditText) activity.findViewById(R.id.input_user_email)).getText().toString());
        // The count taken before sending fixes where the new message must land: with 2 already
        // stored, it is expected at index 2 and the count at 3.
        int before = server.state.portal(1).messages.size();

        ((EditText) activity.findViewById(R.id.input_message)).setText("Do you run study circles on weekends?");
        activity.findViewById(R.id.tv_send).performClick();
        // Finishing marks the end of the send, so server state is read after it.
        waitFor(activity::isFinishing);
        assertEquals(before + 1, server.state.portal(1).messages.size());
        assertEquals("Do you run study circles on weekends?", server.state.portal(1).messages.get(before).message);
        // The sender is checked by id on the stored message, not by the name or email shown in the
        // form.
        assertEquals(CAROL, server.state.portal(1).messages.get(before).fromId);
        assertEquals("Your message has been sent to Open Minds", ShadowToast.getTextOfLatestToast());
    }

    /** An empty message is refused on the form and nothing is sent. */
    @Test
    public void emptyMessageIsRequired() {
        PortalMessagingActivity activity = openForm();
        int before = server.state.portal(1).messages.size();
        // Send is pressed with the message field left as it opened.
        activity.findViewById(R.id.tv_send).performClick();
        TextView error = activity.findViewById(R.id.message_error_message);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Message is required", error.getText().toString());
        // The form stays open and the count is unchanged, so no message reached the server.
        assertFalse(activity.isFinishing());
        assertEquals(before, server.state.portal(1).messages.size());
    }
}
