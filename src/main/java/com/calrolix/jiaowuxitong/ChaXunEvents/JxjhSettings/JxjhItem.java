/*
 * Plain holder for one teaching-plan row, filled by JxjhDataServer and shown by JxjhQuickAdapter.
 * Values arrive with their labels already attached.
 */
package com.calrolix.jiaowuxitong.ChaXunEvents.JxjhSettings;

public class JxjhItem
{
	private String kcmc;
	private String kclb;
	private String kcbh;
	private String xs;
	private String xf;
	/**
	 * Null when none of the eight semester cells differed from the reference cell.
	 */
	private String kkxq;

	public void setKcmc(String kcmc)
	{
		this.kcmc = kcmc;
	}

	public String getKcmc()
	{
		return kcmc;
	}

	public void setKclb(String kclb)
	{
		this.kclb = kclb;
	}

	public String getKclb()
	{
		return kclb;
	}

	public void setKcbh(String kcbh)
	{
		this.kcbh = kcbh;
	}

	public String getKcbh()
	{
		return kcbh;
	}

	public void setXs(String xs)
	{
		this.xs = xs;
	}

	public String getXs()
	{
		return xs;
	}

	public void setXf(String xf)
	{
		this.xf = xf;
	}

	public String getXf()
	{
		return xf;
	}

	public void setKkxq(String kkxq)
	{
		this.kkxq = kkxq;
	}

	public String getKkxq()
	{
		return kkxq;
	}
}
