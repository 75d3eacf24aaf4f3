/*
 * Runs a three-step plate-number lottery: the user picks a plate prefix, "shakes" out three random
 * five-digit numbers, picks one and submits it. The city button opens NaviActivity hosting
 * PickPlatePre for a result, and onActivityResult passes the returned prefix through
 * PlatePreLoader into didGetPlatePre, which swaps the city panel for the number panel. The first
 * click on btnShake runs timed regeneration rounds, and a later click submits the picked number
 * through PlateSelectLoader, then broadcasts a plate-changed event and finishes the activity. The
 * slots 0..2 of lNumber, ivOrder, vPlate, nPlate and sPlate all describe the same candidate plate.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.act.NaviActivity;
import com.zalvonix.carclub.biz.ActivitySwitcher;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.biz.UiTool;
import com.zalvonix.carclub.loader.PlatePreLoader;
import com.zalvonix.carclub.loader.PlateSelectLoader;
import com.zalvonix.carclub.utils.ToastUtil;

import java.util.HashMap;
import java.util.Locale;

/** 搖車牌號的界面***/
public class PlatePick extends TitleFragment implements View.OnClickListener {

	/**
	 * Number of regeneration rounds per shake; with SHAKE_TIME at 100 ms the numbers settle about
	 * one second after the click.
	 */
	private static final int SHAKE_NUM = 10;
	/**
	 * Request code that onActivityResult matches to recognise the prefix-picker result.
	 */
	private static final int PICK_CITY = 1; // pick plate city

	private View pnlCity;
	private View pnlNumber;
	private View[] lNumber = new View[3];
	
	private ImageView[] ivOrder = new ImageView[3];
	private TextView[] vPlate = new TextView[3];

	/**
	 * nPlate keeps the raw five-digit number that is submitted, and sPlate keeps the spaced
	 * display text built from it.
	 */
	private String[] nPlate = new String[3]; // number
	private String[] sPlate = new String[3]; // show
	/**
	 * -1 means no plate is picked yet, and onSubmit refuses to send while it is negative.
	 */
	private int pickedIdx = -1;
	private String plateCity;
	private StepWalker stepWalker;

	/**
	 * Once set, it is never cleared, so each fragment instance shakes only once and every later
	 * button click submits.
	 */
	private boolean shaked;
	private TextView btnShake, tipShake, btnCity;

	@Override
	public int getTitleId() {
		return R.string.car_plate_number;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_pick_plate, container, false);
		pnlCity = rootView.findViewById(R.id.city_panel);
		pnlNumber = rootView.findViewById(R.id.number_panel);
		btnShake = (TextView) rootView.findViewById(R.id.btn_shake);
		tipShake = (TextView) rootView.findViewById(R.id.shake_tip);
		btnCity = (TextView) rootView.findViewById(R.id.btn_pick_city);
		
		lNumber[0] = rootView.findViewById(R.id.panel_number_1);
		lNumber[1] = rootView.findViewById(R.id.panel_number_2);
		lNumber[2] = rootView.findViewById(R.id.panel_number_3);
		
		ivOrder[0] = (ImageView) rootView.findViewById(R.id.iv_order_1);
		ivOrder[1] = (ImageView) rootView.findViewById(R.id.iv_order_2);
		ivOrder[2] = (ImageView) rootView.findViewById(R.id.iv_order_3);
		
		vPlate[0] = (TextView) rootView.findViewById(R.id.plate_for_pick_1);
		vPlate[1] = (TextView) rootView.findViewById(R.id.plate_for_pick_2);
		vPlate[2] = (TextView) rootView.findViewById(R.id.plate_for_pick_3);

		stepWalker = new StepWalker(rootView
				.findViewById(R.id.indicator_step));

		UiTool.listenClick(this, btnCity, btnShake, lNumber[0],
				lNumber[1], lNumber[2]);

		// Only the city panel is visible at first; the number panel and shake controls appear in
		// didGetPlatePre.
		pnlNumber.setVisibility(View.GONE);
		btnShake.setVisibility(View.INVISIBLE);
		tipShake.setVisibility(View.INVISIBLE);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_city:
			Intent city = new Intent(act, NaviActivity.class);
			city.putExtra("fragment_name", PickPlatePre.class.getName());
			ActivitySwitcher.startForResult(act, city, PICK_CITY);
			break;
		case R.id.btn_shake:
			if (!shaked) {
				shaked = true;
				animShake();
			} else {
				onSubmit();
			}
			break;
		case R.id.panel_number_1:
			onPicked(0);
			break;
		case R.id.panel_number_2:
			onPicked(1);
			break;
		case R.id.panel_number_3:
			onPicked(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PICK_CITY == requestCode && Activity.RESULT_OK == resultCode) {
			// Only a successful result for PICK_CITY is handled, and the prefix reaches the UI
			// only through the loader's callback.
			new PlatePreLoader().load(data.getStringExtra("plate_pre"), new PlatePreLoader.LoadReactor() {
				@Override
				public void onLoaded(String platePre) {
					didGetPlatePre(platePre);
				}
			});
		}
	}

	private static final int SHAKE_TIME = 100;

	private void onSubmit() {
		// Guards the case where the user confirms after shaking without tapping a plate.
		if (pickedIdx < 0) {
			ToastUtil.show("请选择一个车牌号...");
			return;
		}
		// Disabled while the request is in flight to block duplicate submissions, and re-enabled
		// only on failure.
		btnShake.setEnabled(false);
		ToastUtil.show("正在提交车牌号...", true);
		new PlateSelectLoader().load(nPlate[pickedIdx],
				new PlateSelectLoader.LoadReactor() {

					@Override
					public void onLoaded(boolean succeed, String errMsg) {
						ToastUtil.show(errMsg);
						if (succeed) {
							// Any exception from sending the event is swallowed, so finishSelf
							// still runs after a successful submit.
							try {
								sendChangeEvent();
							} catch (Exception e) {
							}
							act.finishSelf();
						} else {
							btnShake.setEnabled(true);
						}
					}
				});
	}
	
	private void sendChangeEvent() {
		// The event carries the prefix and the raw number, and the anonymous HashMap subclass is
		// why a serialVersionUID appears.
		app.getEventCenter().send(new EventCenter.HcbEvent(EventCenter.EventType.EVT_PLATE_CHANGED, new HashMap<String, Object>() {
			private static final long serialVersionUID = 1L; {
				put("plate_pre", plateCity);
				put("plate_num", nPlate[pickedIdx]);
			}
		}));
	}

	private void onPicked(int picked) {
		// StepWalker stops after two steps, so picking again or changing the pick does not advance
		// the indicator.
		stepWalker.next();
		pickedIdx = picked;
		for (int i = 0; i < 3; ++i) {
			lNumber[i].setSelected(i == picked);
		}
	}

	private void animShake() {
		btnShake.setEnabled(false);
		startShake(0);
	}

	private void startShake(final int i) {
		// Each round regenerates and shows the plates, then posts round i + 1 after SHAKE_TIME.
		// When i reaches SHAKE_NUM (rounds 0..9 done), the plates become pickable and the button
		// turns into the confirm action.
		if (i >= SHAKE_NUM) {
			setPlatesClickable(true);
			btnShake.setEnabled(true);
			btnShake.setText("确定");
			tipShake.setText("点击选择1个车牌");
		} else {
			rootView.postDelayed(new Runnable() {

				@Override
				public void run() {
					genPlates();
					showPlates();

					startShake(i + 1);
				}
			}, SHAKE_TIME);
		}
	}

	private void showPlates() {
		for (int i = 0; i < 3; ++i) {
			vPlate[i].setText(sPlate[i]);
		}
	}

	private void genPlates() {
		for (int i = 0; i < 3; ++i) {
			nPlate[i] = randomNumber();
			sPlate[i] = concatPlate(plateCity, nPlate[i]);
		}
	}

	/**
	 * Passing false only disables the panels; the pickable background and the order icons are
	 * applied only when true.
	 */
	private void setPlatesClickable(boolean clickable) {
		for (int i = 0; i < 3; ++i) {
			lNumber[i].setEnabled(clickable);
			if (clickable) {
				vPlate[i].setBackgroundResource(R.drawable.plate_for_pick);
			}
		}
		if (clickable) {
			ivOrder[0].setImageResource(R.drawable.order_number_1);
			ivOrder[1].setImageResource(R.drawable.order_number_2);
			ivOrder[2].setImageResource(R.drawable.order_number_3);
		}
	}

	private void didGetPlatePre(String platePre) {
		stepWalker.next();

		btnCity.setVisibility(View.GONE);
		plateCity = platePre;
		// The placeholder matches concatPlate's spacing, so the text width stays the same when
		// real numbers arrive.
		String placeholder = plateCity + "  ? ? ? ? ?";
		for (int i = 0; i < 3; ++i) {
			sPlate[i] = placeholder;
		}

		pnlCity.setVisibility(View.GONE);
		pnlNumber.setVisibility(View.VISIBLE);
		// The plates stay unclickable until the shake finishes.
		setPlatesClickable(false);
		showPlates();

		btnShake.setText("摇号");
		btnShake.setVisibility(View.VISIBLE);
		tipShake.setVisibility(View.VISIBLE);
	}

	private static String randomNumber() {
		// The random value is truncated to 0..99999 and zero-padded, so 0.01234 gives 1234, which
		// becomes "01234".
		return String.format(Locale.getDefault(), "%05d",
				(int) (Math.random() * 100000.0));
	}

	private static String concatPlate(String pre, String number) {
		// For example, prefix "X" with "01234" gives "X  0 1 2 3 4". The number must have at least
		// five characters or n[i] overflows.
		StringBuilder sb = new StringBuilder(pre).append(" ");
		char[] n = number.toCharArray();
		for (int i = 0; i < 5; ++i) {
			sb.append(" ").append(n[i]);
		}
		return sb.toString();
	}

	/**
	 * Reveals the two progress views in order: the first next() call, after the prefix arrives,
	 * shows plate_prg_1, and the second, on the first pick, shows plate_prg_2.
	 */
	private class StepWalker {
		View[] vStep = new View[2];
		int curStep = 0;

		StepWalker(View panel) {
			vStep[0] = panel.findViewById(R.id.plate_prg_1);
			vStep[1] = panel.findViewById(R.id.plate_prg_2);
		}

		void next() {
			if (curStep < 2) {
				animStep();
				++curStep;
			}
		}

		private void animStep() {
			vStep[curStep].setVisibility(View.VISIBLE);
		}
	}

}
