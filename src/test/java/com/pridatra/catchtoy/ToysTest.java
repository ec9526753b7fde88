/*
 * Drives the won-toys screens end to end against the server. It covers the toys list, a toy's
 * detail, the mail form with its option picker, the currency choice and the confirm dialog, the
 * address form, and the orders list with PayPal and cancel. Tests sign a user in, open a screen
 * through AppFlow, and reach rows, dialog fragments and toasts through the private helpers. Setup
 * that would take many taps, such as mailing toys or shipping an order, is done by posting to the
 * server's endpoints with the user's token. AppPreferences is shared state: the address and
 * country JSON written there are what the forms read.
 */
package com.pridatra.catchtoy;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridatra.catchtoy.activity.AddressActivity;
import com.pridatra.catchtoy.activity.MailToysActivity;
import com.pridatra.catchtoy.activity.MyOrderActivity;
import com.pridatra.catchtoy.activity.MyToyDetailActivity;
import com.pridatra.catchtoy.activity.MyToysActivity;
import com.pridatra.catchtoy.activity.WebActivity;
import com.pridatra.catchtoy.bean.MyOrderItem;
import com.pridatra.catchtoy.fragment.OrderFragment;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.util.FormulaCalculator;
import com.pridatra.catchtoy.widget.OrderListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Won toys, mailing them, the address and the orders, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ToysTest {

    /** An address as AddressActivity stores it. */
    private static final String ADDRESS = "{\"contact_person\":\"Ann Lee\",\"tel\":\"+44-7700900123\",\"firstName\":\"Ann\","
            + "\"lastName\":\"Lee\",\"city_code\":\"LS1 4AP\",\"province\":\"England\",\"city\":\"Leeds\","
            + "\"country\":\"United Kingdom\",\"email\":\"ann@example.com\",\"address\":\"1 Park Row\",\"remark\":\"ring twice\"}";

    /**
     * On a device the input method serves the form's focused field, so the address screen's picker opens;
     * Robolectric's input method manager is never active.
     */
    @Implements(InputMethodManager.class)
    public static class ServedInput extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    /**
     * Row 0 of the toys list is a header; another test counts a header plus three toys. Rows 1 and
     * 2 are toys.
     */
    @Test
    public void myToysListsTheWonToysAndOpensOne() throws Exception {
        AppFlow.signIn("Tom");
        AppFlow flow = new AppFlow();
        Activity toys = flow.follow(intent(MyToysActivity.class), 3);
        List<String> texts = AppFlow.texts(toys);
        // The header shows the user's name and the count 3 formatted through my_toys_count.
        assertTrue(texts.toString(), texts.contains("Tom") && texts.contains(toys.getString(R.string.my_toys_count, "3")));
        // Row 1 only toasts a tip and opens nothing, while row 2 opens the detail screen.
        row(toys, 1).findViewById(R.id.item_layout).performClick();
        assertEquals(toys.getString(R.string.my_toy_sf_tip), ShadowToast.getTextOfLatestToast());
        row(toys, 2).findViewById(R.id.item_layout).performClick();
        Activity detail = flow.run(2);
        assertEquals(MyToyDetailActivity.class, detail.getClass());
        assertTrue(AppFlow.texts(detail).contains("Pink Bunny"));
        // The shipment button on the list leads to the mail screen.
        toys.findViewById(R.id.to_shipment).performClick();
        assertEquals(MailToysActivity.class, flow.run(1).getClass());
    }

    @Test
    public void toyDetailOffersMailingUntilThePostShowsTheParcel() throws Exception {
        AppFlow.signIn("Dan");
        AppFlow flow = new AppFlow();
        Activity toys = flow.follow(intent(MyToysActivity.class), 3);
        row(toys, 2).findViewById(R.id.item_layout).performClick();
        Activity detail = flow.run(2);
        // Before anything is mailed, the detail offers its mailing section, and go_post opens the
        // mail screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.post_layout).getVisibility());
        detail.findViewById(R.id.go_post).performClick();
        assertEquals(MailToysActivity.class, flow.run(1).getClass());

        // Toy ids are joined with commas, and an option pairs a toy id with an option id through a
        // semicolon. Here the bunny and the robot are mailed together with the bunny's Large
        // option.
        String bunny = toyId("Pink Bunny");
        mail(bunny + "," + toyId("Robot Figure"), "", bunny + ";" + optionId("Pink Bunny", "Large"), "");
        // Marks the first order shipped at the server by its express_id, so the next detail load
        // sees the parcel.
        AppFlow.post("/stand-in/ship", "t", token(), "express_id", orders().getJSONObject(0).getString("express_id"));
        // Opening the detail again re-reads the toy. The mailing section is now gone, and the
        // status, carrier and chosen option are shown.
        row(toys, 2).findViewById(R.id.item_layout).performClick();
        detail = flow.run(2);
        assertEquals(View.GONE, detail.findViewById(R.id.post_layout).getVisibility());
        List<String> texts = AppFlow.texts(detail);
        assertTrue(texts.toString(), texts.contains("Shipped") && texts.contains("Parcel Post") && texts.contains("Large"));
    }

    @Test
    public void mailingOneToyMakesAnOrderToPayWithPayPal() throws Exception {
        AppFlow.signIn("Mia");
        // A stored address and a country list let the mail screen skip the address step and work
        // out postage.
        AppPreferences.getInstance().setAddress(ADDRESS);
        AppPreferences.getInstance().setCityJson(countries());
        AppFlow flow = new AppFlow();
        Activity mail = flow.follow(intent(MailToysActivity.class), 3);
        // The address line joins the contact person and the phone with two spaces.
        assertTrue(AppFlow.texts(mail).contains("Ann Lee  +44-7700900123"));
        // Choosing row 1 selects the bunny alone, which is what brings up a single-toy freight
        // line. Of the 6.05, 0.3 * 6.5 is 1.95 and 2.0 * 0.05 is 0.1.
        row(mail, 1).performClick();
        // UK postage for the bunny (0.3 kg, worth 2.0): 4.0 + 0.3 * 6.5 + 2.0 * 0.05
        assertEquals(mail.getString(R.string.express_onetoy_freight, "6.05"), text(mail, R.id.onetoy_ship));
        // Opens the option picker, a dialog fragment tagged category. Chip 2 is sold out, so
        // tapping it leaves the title blank. Chip 1, Large, is kept by the sure button.
        row(mail, 1).findViewById(R.id.mail_toy_category).performClick();
        flow.run(1);
        View picker = fragment(mail, "category").getView();
        chip(picker, 2).performClick();
        assertEquals("sold out", "", text(picker, R.id.item_title_info));
        chip(picker, 1).performClick();
        picker.findViewById(R.id.request_category_sure).performClick();
        flow.run(1);
        // Opening the picker again shows Large in its title, so the choice survives closing the
        // dialog.
        row(mail, 1).findViewById(R.id.mail_toy_category).performClick();
        flow.run(1);
        picker = fragment(mail, "category").getView();
        assertEquals("the earlier choice", mail.getString(R.string.box_order_category_select, "Large"), text(picker, R.id.item_title_info));
        picker.findViewById(R.id.dialog_close).performClick();

        // With one toy, confirm first opens the currency dialog tagged select. The currency at
        // position 2 is picked, and then the confirm dialog's button sends the request.
        mail.findViewById(R.id.confirm).performClick();
        flow.run(1);
        RecyclerView currencies = (RecyclerView) fragment(mail, "select").getView().findViewById(R.id.dialog_select_rv);
        currencies.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_text).performClick();
        flow.run(1);
        fragment(mail, "confirm").getView().findViewById(R.id.post_toy_confirm).performClick();
        flow.run(2);
        // A successful request toasts, finishes the screen and starts PayPal for a result. The
        // stored address afterwards no longer holds the remark text.
        assertEquals(mail.getString(R.string.mailtoyys_request_suc_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(mail.isFinishing());
        assertFalse(AppPreferences.getInstance().getAddress().contains("ring twice"));
        Intent payPal = shadowOf(mail).getNextStartedActivityForResult().intent;
        assertEquals("paypal.PayPalActivity", payPal.getComponent().getClassName());

        // The new order shows in the orders list with its shipping converted: 6.05 * 0.8 = 4.84.
        Activity orders = flow.follow(intent(MyOrderActivity.class), 3);
        List<String> texts = AppFlow.texts(orders);
        // 6.05 at the stand-in's GBP rate of 0.8
        assertTrue(texts.toString(), texts.contains("Pink Bunny") && texts.contains("Shipping: 4.84 GBP"));
    }

    @Test
    @Config(shadows = ServedInput.class)
    public void typedAddressIsSavedAndShownAgain() throws Exception {
        // The area picker draws its choices from the stored country list.
        AppPreferences.getInstance().setCityJson(countries());
        AppFlow flow = new AppFlow();
        Activity form = flow.follow(intent(AddressActivity.class), 1);
        type(form, R.id.first_name, "Ann");
        type(form, R.id.last_name, "Lee");
        type(form, R.id.email, "ann@example.com");
        type(form, R.id.city, "Leeds");
        type(form, R.id.post_code, "LS1 4AP");
        type(form, R.id.phone, "7700900123");
        type(form, R.id.detail, "1 Park Row");
        // Tapping the area opens a dialog. Its ok button accepts the selection it opened on, which
        // sets +1 as the calling code.
        form.findViewById(R.id.area).performClick();
        flow.run(1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ok");
        assertEquals("+1", text(form, R.id.phone_code));
        // Saving first asks in an AlertDialog, and its positive button saves and finishes the
        // form.
        save(form);
        flow.run(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        flow.run(1);
        assertTrue(form.isFinishing());

        // A fresh form reads the saved address back. The area shows province and country joined by
        // a comma, and the calling code sits apart from the phone number.
        Activity again = new AppFlow().follow(intent(AddressActivity.class), 1);
        assertEquals("California,United States", text(again, R.id.area));
        assertEquals("+1", text(again, R.id.phone_code));
        assertEquals("7700900123", text(again, R.id.phone));
        assertEquals("LS1 4AP", text(again, R.id.post_code));
    }

    @Test
    public void ordersPayThroughPayPalAndCancelRefunds() throws Exception {
        AppFlow.signIn("Ola");
        // Mails the robot alone with currency 1 and no coupon or option, so there is one order to
        // pay.
        mail(toyId("Robot Figure"), "", "", "1");
        AppFlow flow = new AppFlow();
        Activity orders = flow.follow(intent(MyOrderActivity.class), 3);
        // Keeps the first item object itself, so identity shows whether the adapter's list was
        // replaced.
        OrderListAdapter adapter = (OrderListAdapter) ((RecyclerView) orders.findViewById(R.id.toys_list)).getAdapter();
        MyOrderItem shown = adapter.getItems().get(0);
        ShadowActivity screen = shadowOf(orders);

        // The pay button starts PayPal for a result, passing the order's express_id parsed as the
        // long extra exp_id.
        row(orders, 0).findViewById(R.id.order_item_btn).performClick();
        flow.run(2);
        Intent payPal = screen.getNextStartedActivityForResult().intent;
        assertEquals(Long.parseLong(shown.getExpress_id()), payPal.getLongExtra("exp_id", 0));
        // Delivering RESULT_CANCELED through the shadow runs the screen's result handling without
        // a payment.
        screen.receiveResult(payPal, Activity.RESULT_CANCELED, null);
        flow.run(1);
        assertSame("a cancelled payment leaves the list", shown, adapter.getItems().get(0));
        row(orders, 0).findViewById(R.id.order_item_btn).performClick();
        flow.run(2);
        // An OK result with a payment id makes the screen load the list again, so the first item
        // is a new object.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("payment_id", "PAY-1"));
        flow.run(2);
        assertNotSame("a payment reloads the list", shown, adapter.getItems().get(0));

        // Cancelling ends with the server's toast, the latest dialog no longer showing, and the
        // row marked Cancelled.
        row(orders, 0).findViewById(R.id.order_item_cancel_btn).performClick();
        flow.run(2);
        assertEquals("The order is cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppFlow.texts(orders).contains("Cancelled"));
    }

    @Test
    public void orderButtonsFollowThePayAndCancelFlags() throws Exception {
        AppFlow.signIn("Eve");
        // Two orders: the robot with a currency, and the bunny with a free-shipping coupon and its
        // Small option.
        mail(toyId("Robot Figure"), "", "", "1");
        String bunny = toyId("Pink Bunny");
        mail(bunny, toyId("Free-shipping coupon"), bunny + ";" + optionId("Pink Bunny", "Small"), "");
        AppFlow flow = new AppFlow();
        Activity orders = flow.follow(intent(MyOrderActivity.class), 3);
        // The first row can be cancelled but not paid, and the second offers both.
        assertButtons(row(orders, 0), View.GONE, View.VISIBLE);
        assertButtons(row(orders, 1), View.VISIBLE, View.VISIBLE);

        // Shipping the first order at the server hides both of its buttons once the list is opened
        // again.
        AppFlow.post("/stand-in/ship", "t", token(), "express_id", orders().getJSONObject(0).getString("express_id"));
        orders = flow.follow(intent(MyOrderActivity.class), 3);
        assertButtons(row(orders, 0), View.GONE, View.GONE);
        // Tapping the tracking number copies it to the clipboard and opens a web page.
        TextView tracking = (TextView) row(orders, 0).findViewById(R.id.order_item_number);
        tracking.performClick();
        Activity page = flow.run(2);
        assertEquals(tracking.getText().toString(),
                ((ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(WebActivity.class, page.getClass());
    }

    @Test
    public void anOrderTabRefreshKeepsItsRowsAndStopsTheSpinner() throws Exception {
        // Hosts OrderFragment for tab 1 in a bare FragmentActivity, so no order screen is
        // involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderFragment.newInstance(1)).commitNow();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) host.findViewById(R.id.swipe_refresh_layout);
        int rows = ((RecyclerView) host.findViewById(R.id.toys_list)).getAdapter().getItemCount();
        // Two pulls in a row must leave the first load's count. That means a refresh replaces rows
        // rather than appending them, and the spinner must be off after the last pull.
        for (int i = 0; i < 2; i++) {
            pull.setRefreshing(true);
            SocialTest.refresh(pull);
        }
        assertEquals(rows, ((RecyclerView) host.findViewById(R.id.toys_list)).getAdapter().getItemCount());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void formulaWorksOutFreightAndBadInputGivesZero() {
        // Precedence: 3*4 is worked first, giving 14. With parentheses, 5*4 gives 20.
        assertEquals(14, FormulaCalculator.calculate("2+3*4", "WEIGHT", 0, "COSTMONEY", 0), 1e-9);
        assertEquals(20, FormulaCalculator.calculate("(2+3)*4", "WEIGHT", 0, "COSTMONEY", 0), 1e-9);
        // Names are replaced by their values: 0.5*1.5 + 2/4 = 0.75 + 0.5 = 1.25. Likewise 10 - 1.5
        // = 8.5, and the unary minus on 1.5 + 2.5 gives -4.
        assertEquals(1.25, FormulaCalculator.calculate("0.5*WEIGHT+COSTMONEY/4", "WEIGHT", 1.5f, "COSTMONEY", 2f), 1e-6);
        assertEquals(8.5, FormulaCalculator.calculate("10 - WEIGHT", "WEIGHT", 1.5f, "COSTMONEY", 2f), 1e-6);
        assertEquals(-4, FormulaCalculator.calculate("-(WEIGHT+COSTMONEY)", "WEIGHT", 1.5f, "COSTMONEY", 2.5f), 1e-6);
        // A malformed expression, a division by zero, an unknown name such as WEIGHTS, a number
        // with two points, an empty string and null each give exactly 0, since the delta is 0.
        for (String bad : new String[]{"2+*3", "(1+2", "1/0", "WEIGHTS+1", "1.2.3", "", null}) {
            assertEquals(bad, 0, FormulaCalculator.calculate(bad, "WEIGHT", 1f, "COSTMONEY", 1f), 0);
        }
    }

    @Test
    public void mailChecksRunInTheCodesOrder() throws Exception {
        AppFlow.signIn("Kim");
        AppFlow flow = new AppFlow();
        Activity mail = flow.follow(intent(MailToysActivity.class), 3);
        // With nothing chosen, the select tip is the first check.
        mail.findViewById(R.id.confirm).performClick();
        assertEquals(mail.getString(R.string.mailtoyys_select_tip), ShadowToast.getTextOfLatestToast());
        // Row 0 alone is a coupon, and that check fires before the address is looked at.
        row(mail, 0).performClick();
        mail.findViewById(R.id.confirm).performClick();
        assertEquals("coupons only, before the address", mail.getString(R.string.mailtoyys_not_single_tip), ShadowToast.getTextOfLatestToast());
        // Adding toy row 1 passes that check. With no stored address, the screen tips and opens
        // AddressActivity.
        row(mail, 1).performClick();
        mail.findViewById(R.id.confirm).performClick();
        assertEquals("the address, before the option", mail.getString(R.string.mailtoyys_setting_address_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(AddressActivity.class, flow.run(1).getClass());

        // With an address stored, select-all chooses every row, and the missing option on row 1 is
        // reported next.
        AppPreferences.getInstance().setAddress(ADDRESS);
        mail = flow.follow(intent(MailToysActivity.class), 3);
        mail.findViewById(R.id.select_all_layout).performClick();
        flow.run(1);
        mail.findViewById(R.id.confirm).performClick();
        assertEquals(mail.getString(R.string.order_category_tip), ShadowToast.getTextOfLatestToast());
        row(mail, 1).findViewById(R.id.mail_toy_category).performClick();
        flow.run(1);
        // Choosing chip 0 gives row 1 its option. Confirm then goes straight to the confirm
        // dialog, because two toys need no currency.
        chip(fragment(mail, "category").getView(), 0).performClick();
        fragment(mail, "category").getView().findViewById(R.id.request_category_sure).performClick();
        flow.run(1);
        mail.findViewById(R.id.confirm).performClick();
        flow.run(1);
        assertNull("two toys need no currency", fragment(mail, "select"));
        // Cancelling, tapping select-all again and choosing row 1 leaves a single toy, which
        // brings up the currency dialog.
        fragment(mail, "confirm").getView().findViewById(R.id.post_toy_cancel).performClick();
        mail.findViewById(R.id.select_all_layout).performClick();
        flow.run(1);
        row(mail, 1).performClick();
        mail.findViewById(R.id.confirm).performClick();
        flow.run(1);
        assertTrue("one toy asks for the currency", fragment(mail, "select").isAdded());
    }

    @Test
    public void addressSaveMarksEachMissingField() throws Exception {
        Activity form = new AppFlow().follow(intent(AddressActivity.class), 1);
        save(form);
        // Every required field gets an error, the empty area is reported by a toast, and no
        // confirm dialog opens.
        for (int id : new int[]{R.id.first_name, R.id.last_name, R.id.email, R.id.city, R.id.post_code, R.id.phone_code,
                R.id.phone, R.id.detail}) {
            assertTrue(form.getResources().getResourceEntryName(id), ((TextView) form.findViewById(id)).getError() != null);
        }
        assertEquals(form.getString(R.string.address_area_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // An address the server sent, with no calling code in the phone number.
        AppPreferences.getInstance().setAddress(ADDRESS.replace("+44-", ""));
        // The phone is typed so that its own check passes, while the calling code stays empty and
        // keeps its tip.
        form = new AppFlow().follow(intent(AddressActivity.class), 1);
        type(form, R.id.phone, "7700900123");
        save(form);
        assertEquals(form.getString(R.string.address_phonecode_tip), ((TextView) form.findViewById(R.id.phone_code)).getError());
        assertNull(((TextView) form.findViewById(R.id.phone)).getError());
        assertNull("not saved without a calling code", ShadowDialog.getLatestDialog());
    }

    /** Back on My toys while the last reload's page is still on its way: each toy shows once. */
    @Test
    public void aReturnWhileTheToysLoadShowsEachToyOnce() throws Exception {
        AppFlow.signIn("Ivy");
        ActivityController<MyToysActivity> toys = Robolectric.buildActivity(MyToysActivity.class, intent(MyToysActivity.class)).setup();
        AppFlow flow = new AppFlow();
        // Lets the screen's first load finish before anything is slowed.
        flow.run(2);
        // Holds the server's answer for the toys list path for two seconds, so both reloads below
        // are pending at once.
        AppFlow.post("/stand-in/slow", "path", "/appv2/wawa/list", "millis", "2000");
        // Each return starts a reload. If both pages were appended, the list would count more than
        // four rows.
        toys.pause().resume();
        toys.pause().resume();
        flow.run(6);
        assertEquals("the header and three toys", 4, ((RecyclerView) toys.get().findViewById(R.id.toys_list)).getAdapter().getItemCount());
    }

    /** A failed load shows the error view until a later load succeeds: its retry on the mail list, a return on the detail. */
    @Test
    public void failedLoadsShowTheErrorViewUntilALoadSucceeds() throws Exception {
        AppFlow.signIn("Joy");
        // Makes requests to the mail list path fail, so the mail screen opens on its error view.
        AppFlow.post("/stand-in/fail", "path", "/appv2/wawa/express");
        AppFlow flow = new AppFlow();
        Activity mail = flow.follow(intent(MailToysActivity.class), 2);
        View retry = mail.findViewById(R.id.network_exception_layout);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry tap loads again, and this time the list has three rows.
        retry.performClick();
        flow.run(2);
        assertEquals(3, ((RecyclerView) mail.findViewById(R.id.toys_list)).getAdapter().getItemCount());

        Activity toys = flow.follow(intent(MyToysActivity.class), 3);
        row(toys, 2).findViewById(R.id.item_layout).performClick();
        // Takes the intent the row started, so the detail can be built by hand while the network
        // is switched off.
        Intent opened = shadowOf(toys.getApplication()).getNextStartedActivity();
        ConnectivityManager network = (ConnectivityManager) toys.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network and two failing answers set for the detail path, the detail opens
        // on its error view.
        AppFlow.post("/stand-in/fail", "path", "/appv1/wawa/detail", "times", "2");
        ActivityController<MyToyDetailActivity> detail = Robolectric.buildActivity(MyToyDetailActivity.class, opened).setup();
        flow.run(2);
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.network_exception_layout).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);
        // Returning with the network back loads the detail again and hides the error view.
        detail.pause().resume();
        flow.run(2);
        assertEquals(View.GONE, detail.get().findViewById(R.id.network_exception_layout).getVisibility());
    }

    /**
     * An explicit intent for a screen, built on the test application.
     */
    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The row at the position of the screen's list (R.id.toys_list). */
    private static View row(Activity activity, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out, so asking for such
        // a row throws a NullPointerException.
        return ((RecyclerView) activity.findViewById(R.id.toys_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The option chip at a position in the picker's rv_player_list.
     */
    private static View chip(View picker, int position) {
        return ((RecyclerView) picker.findViewById(R.id.rv_player_list)).findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.item_category_info);
    }

    /**
     * Dialogs are found by tag, and the result is null when that dialog was never added.
     */
    private static DialogFragment fragment(Activity activity, String tag) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same as the activity version, for views inside a dialog's view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The address screen's save item in its toolbar. */
    private static void save(Activity form) {
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).getActionView().performClick();
    }

    /**
     * Searches depth first for a TextView whose text equals the given text and clicks it. It
     * returns performClick's answer, so a match that reports false lets the search go on to later
     * siblings.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each argument is View.VISIBLE or View.GONE for the pay and cancel buttons.
     */
    private static void assertButtons(View order, int pay, int cancel) {
        assertEquals("pay", pay, order.findViewById(R.id.order_item_btn).getVisibility());
        assertEquals("cancel", cancel, order.findViewById(R.id.order_item_cancel_btn).getVisibility());
    }

    private static String token() {
        return AppPreferences.getInstance().getAppToken();
    }

    /**
     * Fetches the server's country list and keeps only its data array, in the form the forms
     * expect it stored.
     */
    private static String countries() throws Exception {
        return new JSONObject(AppFlow.post("/appv1/country/list")).getJSONArray("data").toString();
    }

    /**
     * Each call re-reads the user's mailable list and matches on goodsName. A missing name fails
     * the test.
     */
    private static JSONObject mailable(String name) throws Exception {
        JSONArray toys = new JSONObject(AppFlow.post("/appv2/wawa/express", "t", token())).getJSONObject("data").getJSONArray("listArr");
        for (int i = 0; i < toys.length(); i++) {
            if (toys.getJSONObject(i).getString("goodsName").equals(name)) {
                return toys.getJSONObject(i);
            }
        }
        throw new AssertionError("no toy " + name);
    }

    private static String toyId(String name) throws Exception {
        return mailable(name).getString("id");
    }

    /**
     * Finds an option by title among the toy's attribute entries and returns its id.
     */
    private static String optionId(String toy, String option) throws Exception {
        JSONArray options = mailable(toy).getJSONArray("attribute");
        for (int i = 0; i < options.length(); i++) {
            if (options.getJSONObject(i).getString("title").equals(option)) {
                return options.getJSONObject(i).getString("id");
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Mails toys at the stand-in as the mail screen does. */
    private static void mail(String toys, String coupons, String options, String currency) throws Exception {
        // Posts the fields the mail form sends. Empty strings mean no coupon, option or currency.
        AppFlow.post("/appv2/wawa/save-express", "t", token(), "grabId", toys, "couponId", coupons, "attributeId", options,
                "currencyId", currency, "contactPerson", "Ann Lee", "tel", "+44-7700900123", "address", "1 Park Row",
                "country", "United Kingdom");
    }

    /**
     * The data array of the user's orders, in the server's order.
     */
    private static JSONArray orders() throws Exception {
        return new JSONObject(AppFlow.post("/appv2/wawa/order", "t", token())).getJSONArray("data");
    }
}
