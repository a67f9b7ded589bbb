/*
 * Lists twelve entries built from four static parallel arrays, each row showing an icon, a title
 * made of name plus first-appearance date, and a bio paragraph. EfficientAdapter supplies the
 * rows, reusing recycled row views through a ViewHolder tag and decoding each icon from a drawable
 * resource looked up by name. Tapping a row ends the activity with the row position as its result
 * code; leaving without a tap returns the 110 set in onCreate.
 */
package com.peldarel.garfielddaily;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class GarfieldBios extends ListActivity {

	private EfficientAdapter adap;
	/**
	 * names also fixes the row count via getCount, so firsts, images and bios need at least as
	 * many entries, in the same order, or getView throws ArrayIndexOutOfBoundsException for the
	 * later rows.
	 */
	private static String[] names = { "Garfield", "Jon", "Lyman", "Odie",
			"Pooky", "Liz", "Nermal", "Irma", "Arlene", "Mom", "Dad",
			"Doc Boy" };

	private static String[] firsts = { "6-19-1978", "6-19-1978", "8-7-1978",
			"8-8-1978", "10-23-1978", "6-26-1979", "9-3-1979", "10-19-1979",
			"12-17-1980", "2-13-1980", "2-13-1980", "5-17-1983" };

	/**
	 * Each entry is looked up as a drawable resource name at runtime, so it must match a drawable
	 * file name exactly; a mismatch is not a compile error.
	 */
	private static String[] images = { "garfield_head", "jon_head",
			"lyman_head", "odie_head", "pooky_head", "liz_head",
			"nermal_head", "irma_head", "arlene_head", "mom_head", "dad_head",
			"doc_boy_head" };

	private static String[] bios = {
			"He's a wisecracking, nap-taking, coffee-guzzling, "
					+ "lasagna-loving, spider-whacking, mailman-mauling fat cat. " +
					"He's the world's feistiest (and funniest) feline."
					+ " Born in the kitchen of Mamma Leoni's Italian restaurant, "
					+ "Garfield has been pigging out on pasta ever since."
					+ " Garfield is really just a human in a cat suit, but make "
					+ "no mistake, it's HIS world; we just live in it.",

			"Garfield and Odie's hapless owner. Decent but dull, with a "
					+ "fatally flawed fashion sense, Jon is a geek with a heart "
					+ "of gold. His real profession is a cartoonist, but he "
					+ "spends most of his time playing straight man to Garfield. "
					+ "Jon pines away over the love of his life, "
					+ "Liz Wilson, who also happens to be Garfield and Odie's veterinarian.",

			"Lyman entered the strip as Jon's roommate and Odie's owner.  Lyman's primary function "
					+ "was to give Jon someone to talk to, a role that was gradually assumed by Garfield."
					+ " He reappeared briefly for the Garfield "
					+ "10th Anniversary strip, but Lyman's last regular appearance was in 1983.",

			"Lovable, playful, and brainless as a brick...that's Odie, Garfield's faithful friend "
					+ "and whipping dog. Odie never thinks, sometimes barks, and always drools. "
					+ "Odie's "
					+ "IQ is so low, you can't test for it. You have to dig for it.",

			"Pooky allows Garfield to show his softer side. He's a teddy bear extraordinaire: "
					+ "cuddly, understanding, and always there when Garfield needs him. "
					+ "Plus he never tries "
					+ "to hog Garfield's blanket or food. Garfield likes that.",

			"Dr. Liz Wilson is Garfield and Odie's veterinarian. She treats Garfield like a patient, "
					+ "and used to treat Jon like the "
					+ "plague. Lately though, Liz has warmed up to Jon and their romance is in full swing.",

			"Nermal calls himself The World's Cutest Kitten. He often ridicules Garfield's looks and "
					+ "age, but Garfield gets in his "
					+ "licks. He once mailed Nermal to Abu Dhabi. Nermal irritates Garfield to no end with "
					+ "his cuteness and cheery disposition. "
					+ "Nermal likes to drop by and visit Garfield just often enough to annoy the "
					+ "crabby tabby.",

			"Irma is the waitress at the diner occasionally visited by Jon and Garfield.  "
					+ "Irma is a model waitress, when she isn't abusing her customers or "
					+ "shaving her legs at the counter.  But then the food isn't much either.",

			"Arlene is the female cat most likely to share dinner and insults with Garfield. "
					+ "They have a love-hate relationship. Garfield loves himself and Arlene hates that.",

			"Jon's mom is a loving, hardworking farm wife who's very proud of her husband and sons.  "
					+ "She's a wonderful cook who believes strongly in quality and quantity.  "
					+ "As she sees it, the two most important food groups are potatoes and pies.",

			"As a farmer, Jon's dad is outstanding in his field. He's a down-to-earth "
					+ "guy (literally) in charge of the Arbuckle farm.  Jon visits his folks regularly, "
					+ "which annoys Garfield, whose favorite farm activities are eating and leaving.",

			"Jon's only sibling, Doc Boy, lives on the Arbuckle farm with his parents. "
					+ "Like his city-slicker brother, "
					+ "Doc Boy leads a pretty boring life.  But at least he only has to feed the hogs. "
					+ " Jon has to feed Garfield." };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.bios);

		// Initialize Intent response flag to none
		Intent in = new Intent();
		// 110 is the result returned if the user leaves without choosing a row; row positions 0 to
		// 11 never collide with it.
		setResult(110, in);

		adap = new EfficientAdapter(this);
		setListAdapter(adap);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent in = new Intent();
		// The position itself becomes the result code, e.g. tapping the fourth row returns 3; the
		// calling menu then adds 10 before passing it on.
		setResult(position, in);
		finish();
	}

	public static class EfficientAdapter extends BaseAdapter implements
			Filterable {
		private LayoutInflater mInflater;
		/**
		 * Shared across all rows rather than held per row: it keeps the last decoded icon and is
		 * shown again when a lookup fails.
		 */
		private Bitmap mIcon1;
		private Context context;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);
			this.context = context;
		}

		/**
		 * Make a view to hold each row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to re-inflate it. We only inflate a new View when the
			// convertView supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.bios_content, null);

				// Creates a ViewHolder and store references to the three children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.textLine = (TextView) convertView
						.findViewById(R.id.textLine);
				holder.bioLine = (TextView) convertView
						.findViewById(R.id.bioLine);
				holder.iconLine = (ImageView) convertView
						.findViewById(R.id.iconLine);

				// Stores the holder on the row view so a recycled row skips findViewById in the
				// else branch.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}

			String filename = images[position];

			// getIdentifier resolves the name at runtime in the package named by the package_str
			// string and returns 0 when no drawable by that name exists.
			int id = context.getResources().getIdentifier(filename, "drawable",
					context.getString(R.string.package_str));

			// On a 0 id the previous row's bitmap in mIcon1 is shown again, or no image if none
			// has been decoded yet; a found icon is decoded afresh on every getView call, with no
			// cache.
			if (id != 0)
				mIcon1 = BitmapFactory.decodeResource(context.getResources(),
						id);

			// Bind the data efficiently with the holder.
			holder.iconLine.setImageBitmap(mIcon1);

			// Joins the name and date at the same index with five spaces and a fixed label, e.g.
			// row 2 gives "Lyman     First Appearance: 8-7-1978".
			String titleLine = names[position] + "     First Appearance: "
					+ firsts[position];
			holder.textLine.setText(titleLine);
			holder.bioLine.setText(bios[position]);

			return convertView;
		}

		/**
		 * Caches the three child views of one row layout; one instance lives in each inflated
		 * row's tag.
		 */
		static class ViewHolder {
			TextView textLine;
			TextView bioLine;
			ImageView iconLine;
		}

		@Override
		public Filter getFilter() {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so onListItemClick receives 0 as id and only position
			// identifies the row.
			return 0;
		}

		@Override
		public int getCount() {
			// Twelve rows, counted from names alone.
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}
	}
}
