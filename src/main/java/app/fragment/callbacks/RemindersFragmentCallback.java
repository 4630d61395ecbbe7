/*
 * Callback interface whose single method receives the reminders fragment to act on.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.RemindersFragment;

public interface RemindersFragmentCallback {
    void injectRemindersFragment(RemindersFragment fragment);
}
