/*
 * Plain holder for one model's row in a price list. Every value, including the price and the
 * figures, stays as the feed's text, so no numbers or units are parsed here.
 */
package dalverix.android.data;

/**
 * One model of a car mark's price list, with its specifications and price.
 */
public class CarData {

	/**
	 * Each field is null until its setter runs; a new CarData has no defaults.
	 */
	private String model;
	private String vrata;
	private String snaga;
	private String zapremina;
	private String duzina;
	private String sirina;
	private String visina;
	private String prtljaznik;
	private String ubrzanje;
	private String brzina;
	/**
	 * Text as read from the feed; parse it before comparing or sorting.
	 */
	private String cena;
	private String rata;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getVrata() {
		return vrata;
	}

	public void setVrata(String vrata) {
		this.vrata = vrata;
	}

	public String getSnaga() {
		return snaga;
	}

	public void setSnaga(String snaga) {
		this.snaga = snaga;
	}

	public String getZapremina() {
		return zapremina;
	}

	public void setZapremina(String zapremina) {
		this.zapremina = zapremina;
	}

	public String getDuzina() {
		return duzina;
	}

	public void setDuzina(String duzina) {
		this.duzina = duzina;
	}

	public String getSirina() {
		return sirina;
	}

	public void setSirina(String sirina) {
		this.sirina = sirina;
	}

	public String getVisina() {
		return visina;
	}

	public void setVisina(String visina) {
		this.visina = visina;
	}

	public String getPrtljaznik() {
		return prtljaznik;
	}

	public void setPrtljaznik(String prtljaznik) {
		this.prtljaznik = prtljaznik;
	}

	public String getUbrzanje() {
		return ubrzanje;
	}

	public void setUbrzanje(String ubrzanje) {
		this.ubrzanje = ubrzanje;
	}

	public String getBrzina() {
		return brzina;
	}

	public void setBrzina(String brzina) {
		this.brzina = brzina;
	}

	public String getCena() {
		return cena;
	}

	public void setCena(String cena) {
		this.cena = cena;
	}

	public String getRata() {
		return rata;
	}

	public void setRata(String rata) {
		this.rata = rata;
	}
}
