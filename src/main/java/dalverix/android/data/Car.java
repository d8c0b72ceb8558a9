/*
 * Plain holder for one mark's price list, produced by the car model parser and stored in
 * MessageContainer by the car-mark adapter.
 */
package dalverix.android.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A car mark's price list: the mark, its notes and one CarData per model.
 */
public class Car {

	private String marka;
	private String podaci1;
	private String podaci2;
	private String podaci3;
	private String napomena;
	/**
	 * Starts as an empty list, so a new Car has zero models rather than null.
	 */
	private List<CarData> listaModela = new ArrayList<CarData>();

	public String getMarka() {
		return marka;
	}

	public void setMarka(String marka) {
		this.marka = marka;
	}

	public String getPodaci1() {
		return podaci1;
	}

	public void setPodaci1(String podaci1) {
		this.podaci1 = podaci1;
	}

	public String getPodaci2() {
		return podaci2;
	}

	public void setPodaci2(String podaci2) {
		this.podaci2 = podaci2;
	}

	/**
	 * podaci3 and napomena can be set but are not read back through this class.
	 */
	public void setPodaci3(String podaci3) {
		this.podaci3 = podaci3;
	}

	public void setNapomena(String napomena) {
		this.napomena = napomena;
	}

	public List<CarData> getListaModela() {
		return listaModela;
	}

	public void setListaModela(List<CarData> listaModela) {
		this.listaModela = listaModela;
	}
}
