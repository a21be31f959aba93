package it.ixdevex.wer.d.model;

import java.util.Currency;

/**
 * Amount is a boxed Double, so callers must allow for null.
 */
public final class Price
{
	Currency currency;
	Double amount;

	public Price(Currency currency, Double amount)
	{
		this.currency = currency;
		this.amount = amount;
	}

	public final Currency getCurrency()
	{
		return currency;
	}

	public final Double getAmount()
	{
		return amount;
	}
	
}
