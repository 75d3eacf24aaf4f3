/*
 * Lets the user change the five digits of their plate number, paying points that grow with how
 * many digits differ from the original. The prefix and current number come from the arguments, and
 * the current point total arrives later from CreditLoader. Each picker reports its final row
 * through onPicked, which updates newNumber and changeCounter only when the user's score covers
 * the cost of one more change. Submitting sends the new number and its cost to PlateChangeLoader,
 * and on success broadcasts a plate-changed event before closing.
 */
package com.zalvonix.carclub.actfrg.titled;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvonix.carclub.R;
import com.zalvonix.carclub.actdlg.HelpDialog;
import com.zalvonix.carclub.biz.EventCenter;
import com.zalvonix.carclub.loader.CreditLoader;
import com.zalvonix.carclub.loader.PlateChangeLoader;
import com.zalvonix.carclub.utils.HtmlUtil;
import com.zalvonix.carclub.utils.StringUtil;
import com.zalvonix.carclub.utils.ToastUtil;
import com.zalvonix.carclub.widget.ScrollerNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlateChange extends TitleFragment {
	private static final String CLR_NUMBER = "#47a4f3";
	private static final String CLR_SECOND = "#7C7C7C";

	private final Logger LOG = LoggerFactory.getLogger(PlateChange.class);
	private static final List<String> NUMBERS = Arrays.asList("0", "1", "2",
			"3", "4", "5", "6", "7", "8", "9");
	/**
	 * Total cost indexed by the number of changed digits, not a per-digit price: two changed
	 * digits cost 240, five cost 1100. Six entries cover counts 0 through 5.
	 */
	private static final int[] cost = new int[] { 0, 100, 240, 450, 720, 1100 };

	
	private String prefix, number;
	
	private TextView tipCurScore, curPlate, tipCost;

	/**
	 * oldNumber stays fixed after loading; newNumber is edited; changeCounter is kept equal to the
	 * number of positions where the two differ.
	 */
	private final int[] oldNumber = new int[5];// 原始号码
	private final int[] newNumber = new int[5];// 新的号码
	private int changeCounter;// 修改号码计数，每修改一处就+ 1
	private int curScore;

	private ScrollerNumberPicker[] picker = new ScrollerNumberPicker[5];

	@Override
	public int getTitleId() {
		return R.string.car_plate_number;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromBundle(getArguments());
	}

	private void getDataFromBundle(Bundle b) {
		if (b != null) {
			// An empty prefix becomes "XX"; a plate number that is not exactly five characters is
			// replaced by the placeholder digits 0, 1, 2, 3, 4.
			prefix = b.getString(PickPlatePre.PLATE_PRE);
			if (StringUtil.isEmpty(prefix))
				prefix = "XX";
			number = b.getString("plate_num");
			if (StringUtil.isEmpty(number) || number.length() != 5)
				initNumbers();
			else
				splitNumber(number);
		}
	}

	private void splitNumber(String number) {
		for (int i = 0; i < 5; i++)
			oldNumber[i] = newNumber[i] = Character.digit(number.charAt(i), 10);
	}

	private static String combineNumber(int[] numbers) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < numbers.length; i++)
			sb.append(numbers[i]);
		return sb.toString();
	}

	private void initNumbers() {
		for (int i = 0; i < 5; i++)
			oldNumber[i] = newNumber[i] = i;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_change_plate, container, false);

		tipCurScore = (TextView) rootView.findViewById(R.id.tip_total_score);
		curPlate = (TextView) rootView.findViewById(R.id.cur_plate);
		tipCost = (TextView) rootView.findViewById(R.id.tip_score_cost);

		picker[0] = (ScrollerNumberPicker) rootView.findViewById(R.id.number_0);
		picker[1] = (ScrollerNumberPicker) rootView.findViewById(R.id.number_1);
		picker[2] = (ScrollerNumberPicker) rootView.findViewById(R.id.number_2);
		picker[3] = (ScrollerNumberPicker) rootView.findViewById(R.id.number_3);
		picker[4] = (ScrollerNumberPicker) rootView.findViewById(R.id.number_4);

		// Shows the plate number string from the arguments, not the digits in the pickers.
		curPlate.setText(prefix + "  " + number);
		initPickers();
		rootView.findViewById(R.id.tip_score_help).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showScoreHelp();
					}
				});

		rootView.findViewById(R.id.btn_submit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSubmitClicked();
					}
				});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The credit arrives asynchronously; until then curScore is 0, so the cost[1] check in
		// onPicked refuses every change.
		getScore();
	}

	private void getScore() {
		new CreditLoader().load(new CreditLoader.LoadReactor() {
			@Override
			public void onLoaded(int credit) {
				curScore = credit;
				showScoreTip();
			}
		});

	}

	protected void onSubmitClicked() {
		// With no digit changed, the screen closes without calling the loader.
		if (changeCounter > 0)
			submitChange();
		else
			act.finishSelf();
	}

	private void submitChange() {
		final String sNumber = combineNumber(newNumber);// 完整的新车牌号
		
		// Sends the combined digits and the cost for the current count, for example "12395" with
		// two changes sends 240.
		new PlateChangeLoader().load(sNumber, cost[changeCounter],
				new PlateChangeLoader.LoadReactor() {
					@Override
					public void onLoaded(boolean succeed, String errMsg) {
						// The loader's message is shown whether or not it succeeded; only success
						// sends the event and closes.
						ToastUtil.show(errMsg);
						if (succeed) {
							try {
								// Any exception from sending the event is ignored, so the screen
								// still closes after a successful change.
								sendChangeEvent(sNumber);
							} catch (Exception e) {
							}
							act.finishSelf();
						}
					}
				});
	}

	private void sendChangeEvent(final String sNumber) {
		app.getEventCenter().send(
				new EventCenter.HcbEvent(EventCenter.EventType.EVT_PLATE_CHANGED,
						new HashMap<String, Object>() {
							private static final long serialVersionUID = 1L;

							{
								put(PickPlatePre.PLATE_PRE, prefix);
								put("plate_num", sNumber);
							}
						}));
	}

	protected void showScoreTip() {
		// The your_score string must contain one '$' marker: the text before it, the score and the
		// text after it are joined with separate colors.
		final String[] tip = getString(R.string.your_score).split("\\$");
		tipCurScore
				.setText(HtmlUtil
						.formatString(new ArrayList<HtmlUtil.Section>() {
							private static final long serialVersionUID = 1L;
							{
								add(new HtmlUtil.Section(tip[0])
										.setColor(CLR_SECOND));
								add(new HtmlUtil.Section(String.valueOf(curScore))
										.setColor(CLR_NUMBER));
								add(new HtmlUtil.Section(tip[1]).setColor(CLR_SECOND));
							}
						}));
	}

	private void initPickers() {
		for (int i = 0; i < 5; i++) {
			picker[i].setData(NUMBERS);
			// A row index equals the digit it shows because NUMBERS lists "0" to "9" in order, so
			// the original digit selects its own row.
			picker[i].setDefault(oldNumber[i]);
			final int pickerId = i;
			picker[i]
					.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
						@Override
						public void endSelect(final int id, String text) {
							// Posting defers onPicked onto the picker's UI queue so it runs after
							// endSelect has returned.
							picker[pickerId].post(new Runnable() {
								@Override
								public void run() {
									onPicked(pickerId, id);
								}
							});
						}

						@Override
						public void selecting(int id, String text) {
						}
					});
		}
	}

	/**
	 * Example with curScore 300 and one changed digit: changing a second original digit checks
	 * cost[2] = 240 <= 300 and raises the count to 2; a third needs cost[3] = 450 and is refused.
	 */
	protected void onPicked(int pickerId, int itemId) {
		
		 //原始值非修改态，修改次值非原始值 ==> 修改态，a ->b
		if(newNumber[pickerId] != oldNumber[pickerId] && newNumber[pickerId] != itemId){
			newNumber[pickerId] = itemId;
			if(oldNumber[pickerId] == itemId){
				changeCounter--;
				refreshChangeState();  //修改状态为原始值  b ->a
			}
			//原始值原始态，并处于原始值非修改值 ==>改变
		}else if(newNumber[pickerId] == oldNumber[pickerId] && newNumber[pickerId] != itemId){
			// Here the digit is still original, so at most four others differ and changeCounter +
			// 1 stays within the six entries of cost.
			if(cost[changeCounter + 1 ] <= curScore) {
				changeCounter++;
				newNumber[pickerId] = itemId;
				refreshChangeState(); //变为修改状态      a -> b 
			}else{
				// Not enough points: the picker is moved back to the digit's stored value, the
				// original, and nothing else changes.
				picker[pickerId].setDefault(newNumber[pickerId]);
				ToastUtil.show("剩余积分不足！");
			}
		}
	}

	private void refreshChangeState() {
		// The cost_score string must contain two '$' markers, giving three parts around the change
		// count and the cost.
		final String[] tip = getString(R.string.cost_score).split("\\$");
		tipCost.setText(HtmlUtil
				.formatString(new ArrayList<HtmlUtil.Section>() {
					private static final long serialVersionUID = 1L;
					{
						add(new HtmlUtil.Section(tip[0]).setColor(CLR_SECOND));
						add(new HtmlUtil.Section(String.valueOf(changeCounter))
								.setColor(CLR_NUMBER));
						add(new HtmlUtil.Section(tip[1]).setColor(CLR_SECOND));
						add(new HtmlUtil.Section(String.valueOf(cost[changeCounter]))
								.setColor(CLR_NUMBER));
						add(new HtmlUtil.Section(tip[2]).setColor(CLR_SECOND));
					}
				}));

	}

	protected void showScoreHelp() {
		// The help text is shown in a dialog managed by this fragment's child fragment manager
		// under the tag "help".
		new HelpDialog().setProvider(new HelpDialog.DescProvider() {
			@Override
			public CharSequence getDesc() {
				return getString(R.string.help_score);
			}
		}).show(getChildFragmentManager(), "help");
	}

}
