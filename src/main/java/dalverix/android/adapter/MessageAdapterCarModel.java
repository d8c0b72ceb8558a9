/*
 * Shows each CarData entry as one row of a single layout, with one TextView per car attribute. For
 * every position, getView inflates that layout from the Activity passed as context and fills a
 * MessageHolder with the ten text views found by id. It stores the holder as the row's tag and
 * copies the entry's values into the views. The base ArrayAdapter is given the same list, so it
 * supplies the row count.
 */
package dalverix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import dalverix.android.R;
import dalverix.android.data.CarData;

public class MessageAdapterCarModel extends ArrayAdapter<CarData>
{
	Context			context;
	int				layoutResourceId;
	List<CarData>	data	= null;

	public MessageAdapterCarModel(Context context, int layoutResourceId, List<CarData> data)
	{
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		MessageHolder holder = null;

		// The cast requires the constructor's context to be an Activity; any other Context fails
		// here with a ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		row = inflater.inflate(layoutResourceId, parent, false);

		holder = new MessageHolder();
		holder.txtTitle = (TextView) row.findViewById(R.id.textViewModel);
		holder.txtVrata = (TextView) row.findViewById(R.id.textViewVrata);
		holder.txtSnaga = (TextView) row.findViewById(R.id.textViewSnaga);
		holder.txtZapremina = (TextView) row.findViewById(R.id.textViewZapremina);
		holder.txtDuzina = (TextView) row.findViewById(R.id.textViewDuzina);
		holder.txtPrtljaznik = (TextView) row.findViewById(R.id.textViewPrtljaznik);
		holder.txtUbrznanje = (TextView) row.findViewById(R.id.textViewUbrzanje);
		holder.txtBrzina = (TextView) row.findViewById(R.id.textViewBrzina);
		holder.txtCena = (TextView) row.findViewById(R.id.textViewCena);
		holder.txtRata = (TextView) row.findViewById(R.id.textViewRata);

		row.setTag(holder);

		// The position indexes the list directly: one row per entry, with no offset.
		CarData carData = data.get(position);

		holder.txtTitle.setText(carData.getModel());
		holder.txtVrata.setText(carData.getVrata());
		holder.txtSnaga.setText(carData.getSnaga());
		holder.txtZapremina.setText(carData.getZapremina());
		// The size view joins three dimensions with an x, in length, width, height order; getters
		// returning "4", "2" and "1.5" give the text "4x2x1.5".
		holder.txtDuzina.setText(carData.getDuzina() + "x" + carData.getSirina() + "x" + carData.getVisina());
		holder.txtPrtljaznik.setText(carData.getPrtljaznik());
		holder.txtUbrznanje.setText(carData.getUbrzanje());
		holder.txtBrzina.setText(carData.getBrzina());
		holder.txtCena.setText(carData.getCena());
		holder.txtRata.setText(carData.getRata());

		return row;
	}

	static class MessageHolder
	{
		TextView	txtTitle;
		TextView	txtVrata;
		TextView	txtSnaga;
		TextView	txtZapremina;
		TextView	txtDuzina;
		TextView	txtPrtljaznik;
		TextView	txtUbrznanje;
		TextView	txtBrzina;
		TextView	txtCena;
		TextView	txtRata;
	}
}
