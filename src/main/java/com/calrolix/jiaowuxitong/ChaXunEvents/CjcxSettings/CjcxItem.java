/*
 * Plain holder for one grade row, filled by CjcxDataServer and read by CjcxQuickAdapter. Most
 * strings are stored with their display labels or separators already attached, so the adapter
 * shows them unchanged. String fields stay null until set, and jg defaults to false.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.CjcxSettings;

public class CjcxItem
{
	/**
	 * True only when the row's first cell was the check mark; it selects the pass or fail icon.
	 */
	private boolean jg;
	private String kcmc;
	private String kcbh;
	private String kkxq;
	private String cj;
	private String xf;
	private String khfs;
	private String xs;
	private String kclb;
	private String kcxz;
	private String ksxz;
	/**
	 * Taken from column 12 of the row, with a leading dash.
	 */
	private String bcxq;

	public void setJg(boolean jg)
	{
		this.jg = jg;
	}

	public boolean getJg()
	{
		return jg;
	}

	public void setKcmc(String kcmc)
	{
		this.kcmc = kcmc;
	}

	public String getKcmc()
	{
		return kcmc;
	}

	public void setKcbh(String kcbh)
	{
		this.kcbh = kcbh;
	}

	public String getKcbh()
	{
		return kcbh;
	}

	public void setKkxq(String kkxq)
	{
		this.kkxq = kkxq;
	}

	public String getKkxq()
	{
		return kkxq;
	}

	public void setCj(String cj)
	{
		this.cj = cj;
	}

	public String getCj()
	{
		return cj;
	}

	public void setXf(String xf)
	{
		this.xf = xf;
	}

	public String getXf()
	{
		return xf;
	}

	public void setKhfs(String khfs)
	{
		this.khfs = khfs;
	}

	public String getKhfs()
	{
		return khfs;
	}

	public void setXs(String xs)
	{
		this.xs = xs;
	}

	public String getXs()
	{
		return xs;
	}

	public void setKclb(String kclb)
	{
		this.kclb = kclb;
	}

	public String getKclb()
	{
		return kclb;
	}

	public void setKcxz(String kcxz)
	{
		this.kcxz = kcxz;
	}

	public String getKcxz()
	{
		return kcxz;
	}

	public void setKsxz(String ksxz)
	{
		this.ksxz = ksxz;
	}

	public String getKsxz()
	{
		return ksxz;
	}
	
	public void setBcxq(String bcxq)
	{
		this.bcxq = bcxq;
	}

	public String getBcxq()
	{
		return bcxq;
	}
}
