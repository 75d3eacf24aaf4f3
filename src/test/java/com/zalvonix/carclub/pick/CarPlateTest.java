/*
 * Tests car model choice for owner confirmation and the plate flow from the personal screen, using
 * the Picks helpers. Each pick call is given a source and a lambda that works on the opened
 * picker. After a picker closes, the field on the calling screen is checked. The plate flow
 * chooses a prefix with two wheels, shakes, chooses a panel and confirms. A second visit then
 * changes digits against a credit score. The last test checks that CarPlate instances keep
 * separate backgrounds.
 */
package com.zalvonix.carclub.pick;

import static com.zalvonix.carclub.pick.Picks.drag;
import static com.zalvonix.carclub.pick.Picks.find;
import static com.zalvonix.carclub.pick.Picks.personal;
import static com.zalvonix.carclub.pick.Picks.pick;
import static com.zalvonix.carclub.pick.Picks.roll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvonix.carclub.AppTestBase;
import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actfrg.titled.PickKeyBrand;
import com.zalvonix.carclub.view.CarPlate;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * 车型（品牌、车系）选进车主认证；摇车牌号（选归属地、摇号、选一个）和花积分改号
 */
public class CarPlateTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void brandByLetterThenModelFillsOwnerConfirm() {
		Activity pc = personal();
		pc.findViewById(R.id.layout_confirm).performClick();
		Activity oc = open(shadowOf(pc).getNextStartedActivity());
		pick(oc, R.id.owner_confirm_carType, car -> {
			ListView list = (ListView) car.findViewById(R.id.car_brand);
			waitFor(() -> list.getCount() > 5);
			// 在右侧字母栏上按"D"：列表跳到第一个D打头的品牌
			View bar = car.findViewById(R.id.sidrbar);
			// The target is half the bar's height minus 3.5 twenty-sixths of it; for a 520 px bar
			// that is 260 − 70 = 190. The same point is dragged on both lists.
			drag(bar, bar.getHeight() / 2f - 3.5f * bar.getHeight() / 26);
			assertEquals("D", text(car, R.id.dialog));
			int d = list.getSelectedItemPosition();
			// In this list the first brand starting with D is at position 4.
			assertEquals(4, d);
			// Choosing brand d opens the model picker. Row 1 of the model list is tapped, and its
			// name must end up in car_type_content.
			pick(car, () -> list.performItemClick(null, d, 0), model -> {
				ListView models = find(model.findViewById(R.id.act_content), ListView.class);
				waitFor(() -> textOf(models).contains("途观"));
				models.performItemClick(null, 1, 0);
			});
		});
		assertEquals("速腾", text(oc, R.id.car_type_content));
		// 关注品牌的列表没有头部行：按"D"选中的是大众
		Activity key = openFragment(pc, PickKeyBrand.class, null);
		ListView brands = (ListView) key.findViewById(R.id.car_brand);
		waitFor(() -> brands.getCount() > 4);
		View bar = key.findViewById(R.id.sidrbar);
		drag(bar, bar.getHeight() / 2f - 3.5f * bar.getHeight() / 26);
		// The brand-follow list has no header row. The selected row's view is built with getView
		// and no convertView, and its text is checked.
		assertTrue(textOf(brands.getAdapter().getView(brands.getSelectedItemPosition(), null, brands)).contains("大众"));
	}

	@Test
	public void plateShakenWithPickedPrefixThenChangedForCredit() {
		Activity pc = personal();
		pc.findViewById(R.id.layout_plate).performClick();
		Activity pp = open(shadowOf(pc).getNextStartedActivity());
		// 归属地：浙 往后一格是苏，A 往后四格是 E
		pick(pp, R.id.btn_pick_city, pre -> {
			// Rolling the city wheel one step and the letter wheel four steps sets the prefix
			// checked below.
			roll(pre.findViewById(R.id.pre_locate), 1);
			roll(pre.findViewById(R.id.pre_letter), 4);
			pre.findViewById(R.id.city_complete).performClick();
		});
		waitFor(() -> pp.findViewById(R.id.btn_shake).getVisibility() == View.VISIBLE);
		assertEquals("苏E  ? ? ? ? ?", text(pp, R.id.plate_for_pick_2));
		pp.findViewById(R.id.btn_shake).performClick();
		// Two seconds of idle let the shake finish, after which the button becomes the confirm
		// button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("确定", text(pp, R.id.btn_shake));
		pp.findViewById(R.id.panel_number_2).performClick();
		// 选中的那行把选中状态传给车牌，车牌的底色随之改变
		assertTrue(pp.findViewById(R.id.plate_for_pick_2).isSelected());
		// Removing the two prefix characters and the spaces leaves only the digits.
		String number = text(pp, R.id.plate_for_pick_2).substring(2).replace(" ", "");
		pp.findViewById(R.id.btn_shake).performClick();
		waitFor(pp::isFinishing);
		assertEquals("选号成功：苏E" + number, ShadowToast.getTextOfLatestToast());
		waitFor(() -> textOf(pc.getWindow().getDecorView()).contains("苏E " + number));

		// 改号：积分100，改一位要100，再改一位要240，不够
		pc.findViewById(R.id.layout_plate).performClick();
		Activity ch = open(shadowOf(pc).getNextStartedActivity());
		// The change screen is ready once it shows a score of 100.
		waitFor(() -> text(ch, R.id.tip_total_score).contains("100"));
		int d0 = number.charAt(0) - '0', d1 = number.charAt(1) - '0';
		// A digit below 9 is rolled up, and a 9 is rolled down, so the digit always changes and
		// stays within 0 to 9.
		roll(ch.findViewById(R.id.number_0), d0 < 9 ? 1 : -1);
		assertEquals("已修改 1 位，需要 100 积分", text(ch, R.id.tip_score_cost));
		roll(ch.findViewById(R.id.number_1), d1 < 9 ? 1 : -1);
		// A second changed digit would cost 240, more than the 100 available, so a toast refuses
		// it and only the first change is kept.
		assertEquals("剩余积分不足！", ShadowToast.getTextOfLatestToast());
		ch.findViewById(R.id.btn_submit).performClick();
		// The expected plate has the first digit raised by one, or 8 when it was 9, and the rest
		// unchanged. For example, "93456" becomes "83456".
		String changed = (d0 < 9 ? d0 + 1 : 8) + number.substring(1);
		waitFor(ch::isFinishing);
		assertEquals("车牌修改成功：苏E" + changed + "，消耗100积分", ShadowToast.getTextOfLatestToast());
		waitFor(() -> textOf(pc.getWindow().getDecorView()).contains("苏E " + changed));
	}

	@Test
	public void plateNeedsAChoiceAndANumberTurnedBackCostsNothing() {
		Activity pc = personal();
		pc.findViewById(R.id.layout_plate).performClick();
		Activity pp = open(shadowOf(pc).getNextStartedActivity());
		// The prefix picker is closed without rolling, which keeps the default prefix checked
		// below.
		pick(pp, R.id.btn_pick_city, pre -> pre.findViewById(R.id.city_complete).performClick());
		waitFor(() -> pp.findViewById(R.id.btn_shake).getVisibility() == View.VISIBLE);
		pp.findViewById(R.id.btn_shake).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Confirming before any panel is chosen must be refused with a toast.
		pp.findViewById(R.id.btn_shake).performClick();
		assertEquals("请选择一个车牌号...", ShadowToast.getTextOfLatestToast());
		pp.findViewById(R.id.panel_number_3).performClick();
		pp.findViewById(R.id.btn_shake).performClick();
		waitFor(pp::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("选号成功：浙A"));

		pc.findViewById(R.id.layout_plate).performClick();
		Activity ch = open(shadowOf(pc).getNextStartedActivity());
		waitFor(() -> text(ch, R.id.tip_total_score).contains("100"));
		String plate = text(ch, R.id.cur_plate);
		// Rolling the last wheel one way and back leaves it unchanged, and the direction is chosen
		// so the digit stays within 0 to 9. The cost must therefore read zero.
		int dir = plate.endsWith("9") ? -1 : 1;
		View wheel = ch.findViewById(R.id.number_4);
		roll(wheel, dir);
		roll(wheel, -dir);
		assertEquals("已修改 0 位，需要 0 积分", text(ch, R.id.tip_score_cost));
		// The toast history is cleared so the null check below shows that submitting an unchanged
		// plate closes the screen without showing any toast.
		ShadowToast.reset();
		ch.findViewById(R.id.btn_submit).performClick();
		assertTrue(ch.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	/** 同时显示的几块车牌各有自己的底色 */
	@Test
	public void platesKeepTheirOwnColors() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CarPlate red = new CarPlate(a), blue = new CarPlate(a);
		// Each plate gets its own color. If both shared one drawable state, the first plate would
		// read blue.
		red.fillContent("浙", "A12345", "#FF0000", null);
		blue.fillContent("苏", "E12345", "#0000FF", null);
		assertEquals(Color.RED, ((GradientDrawable) red.getBackground()).getColor().getDefaultColor());
		assertEquals(Color.BLUE, ((GradientDrawable) blue.getBackground()).getColor().getDefaultColor());
	}
}
