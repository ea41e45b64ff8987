/*
 * Drives the app by hand from outside the test. After setting up the device and launching, run
 * loops until time is up: each round steps the system for about 200 ms, replays newly appended
 * input lines through user, reports new toasts, and, when the text from describe changes, prints
 * it and redraws the picture. The screen text comes from a depth-first walk of the visible views
 * of the top activity and of the latest dialog. user resolves an id name against the app's
 * resources, falls back from views to the drawer and toolbar menus through menuHolding, and
 * presses dialog buttons through press.
 */
package sw.programme.wmdsagent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import wmdsstub.AdcClient;

/**
 * The start command (see README): runs the app under Robolectric for -Dseconds (default 60).
 * It does the host's part through AppHost, with the ADC client's stand-in installed and the
 * device's storage kept in target/device-storage; prints the screen each time it changes and
 * every toast; writes a picture of the screen to target/screen.png. Lines appended to
 * target/app-input are the user's taps: tap ID, type ID TEXT (then Enter), scan LABEL (the
 * scanner), ok / yes / no (a dialog's buttons), back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    private final File mPicture = new File("target/screen.png");
    private final File mInput = new File("target/app-input");

    @Test
    public void run() throws Exception {
        // The seconds property is read as seconds and turned into an end time in milliseconds;
        // -Dseconds=30 runs for 30000 ms.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 60);
        File storage = new File("target/device-storage");
        storage.mkdirs();
        // Pointing external storage at a folder under target keeps the files the app writes from
        // one run to the next.
        ShadowEnvironment.setExternalStorageDirectory(storage.getAbsoluteFile().toPath());
        // The input file is emptied at start so lines from an earlier run are not replayed.
        Files.write(mInput.toPath(), new byte[0]);
        AppHost.setUpDevice();
        AdcClient.install(AppHost.app());
        AppHost.launch();

        String shown = "";
        int toasts = 0;
        int done = 0;
        while (System.currentTimeMillis() < end) {
            // The condition is never true, so this only pumps the system for about 200 ms before
            // input and screen are looked at.
            AppHost.waitFor(200, () -> false);
            List<String> lines = Files.readAllLines(mInput.toPath(), StandardCharsets.UTF_8);
            // done persists across rounds while the whole file is read again each time, so each
            // line is handled once, in order.
            for (; done < lines.size(); done++) {
                System.out.println("[user] " + lines.get(done));
                user(lines.get(done).trim());
                // A step after each line lets its effects settle before the next one, so a tap
                // that opens a screen is followed by input on that screen.
                AppHost.step();
            }
            // Only the latest toast's text is printed, so when two toasts appear within one round
            // the first is not printed.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            String screen = describe();
            if (!screen.equals(shown)) {
                shown = screen;
                System.out.println("[screen] " + screen);
                // The picture is redrawn only when the described text changes, so a change that
                // alters no text leaves the old picture.
                picture();
            }
        }
        AppHost.stopAll();
    }

    private String describe() {
        Activity activity = AppHost.top();
        if (activity == null) return "(no activity)";
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof MainActivity)
            text.append(" [").append(((MainActivity) activity).getFragmentStatus()).append("]");
        texts(activity.getWindow().getDecorView(), text);
        // The dialog comes from ShadowDialog rather than from the activity, and it is described
        // only while showing, so a dismissed dialog drops out of the text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(" || dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor is hidden, so the walk drops a hidden
        // subtree at its root.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            // Newlines become spaces so a whole screen prints as one line; checkboxes show their
            // state and edit fields are wrapped in angle brackets, as in <abc>.
            String value = ((TextView) view).getText().toString().replace('\n', ' ');
            if (view instanceof CheckBox) value = (((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + value;
            else if (view instanceof EditText) value = "<" + value + ">";
            if (!value.isEmpty()) text.append(" | ").append(value);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
    }

    private void user(String line) {
        // Splitting into at most three words keeps spaces in typed text: "type edit_x hello world"
        // gives the id edit_x and the text "hello world".
        String[] words = line.split("\\s+", 3);
        String name = words.length > 1 ? words[1] : "";
        // Both are read before the command runs, so ok, yes and no act on the dialog that was
        // latest when the line was read.
        Activity activity = AppHost.top();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (activity == null) {
            System.out.println("[user] no screen: " + line);
            return;
        }
        // getIdentifier gives 0 for a name with no such id, which is also the case for commands
        // without a name.
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        switch (words[0]) {
            case "tap": {
                View view = activity.findViewById(id);
                Menu menu = menuHolding(activity, id);
                // A shown view with the id wins over a menu item with the same id, and a disabled
                // one is reported rather than clicked.
                if (view != null && view.isShown()) {
                    if (view.isEnabled()) view.performClick();
                    else System.out.println("[user] disabled: " + name);
                } else if (menu == null) System.out.println("[user] nothing to tap: " + name);
                else if (!menu.findItem(id).isEnabled()) System.out.println("[user] disabled: " + name);
                else menu.performIdentifierAction(id, 0);
                break;
            }
            case "type": {
                View view = activity.findViewById(id);
                if (!(view instanceof EditText) || !view.isShown()) {
                    System.out.println("[user] nothing to type: " + name);
                    break;
                }
                EditText edit = (EditText) view;
                // Without text the field is cleared; the done action is then sent as the
                // keyboard's Enter would send it.
                edit.setText(words.length > 2 ? words[2] : "");
                edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
                break;
            }
            case "scan":
                // Only the second word is passed on, so the label is what follows scan up to the
                // next whitespace.
                AgentTestBase.scan(name);
                break;
            case "ok":
            case "yes":
                press(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            case "no":
                press(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
            case "back":
                // back goes to the top activity even while a dialog is showing.
                activity.onBackPressed();
                break;
            default:
                System.out.println("[user] unknown: " + line);
        }
    }

    /** The drawer's menu or the toolbar's options menu, whichever holds a visible item with the id; else null. */
    private static Menu menuHolding(Activity activity, int id) {
        View drawer = activity.findViewById(R.id.nav_view);
        View toolbar = activity.findViewById(R.id.toolbar);
        // A missing view, or one of another type, leaves a null slot, which is skipped.
        for (Menu menu : new Menu[] {
                drawer instanceof NavigationView ? ((NavigationView) drawer).getMenu() : null,
                toolbar instanceof Toolbar ? ((Toolbar) toolbar).getMenu() : null}) {
            MenuItem item = menu == null ? null : menu.findItem(id);
            // An item that is in the menu but not visible is passed over.
            if (item != null && item.isVisible()) return menu;
        }
        return null;
    }

    /** Presses a button of the dialog on top, a platform or an androidx one. */
    private static void press(Dialog dialog, int which) {
        // With no dialog, or a dialog of another kind, nothing is pressed.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else if (dialog instanceof androidx.appcompat.app.AlertDialog)
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
    }

    private void picture() throws Exception {
        if (AppHost.top() == null) return;
        View root = AppHost.top().getWindow().getDecorView();
        // Before the first layout the decor view has no size, and a bitmap cannot be made with
        // zero width or height, so nothing is drawn yet.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each picture overwrites the previous one in the same file.
        try (FileOutputStream out = new FileOutputStream(mPicture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
