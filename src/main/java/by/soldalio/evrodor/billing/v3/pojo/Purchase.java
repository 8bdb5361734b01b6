/*
 * Serializable holder for a purchase's data string and its signature, plus an onlyConsume flag
 * that starts out false. Equality and hashCode both follow the signature alone, so hashed
 * collections treat two purchases with the same signature content as duplicates, whatever their
 * data.
 */
package by.soldalio.evrodor.billing.v3.pojo;

import java.io.Serializable;

public class Purchase implements Serializable {

	String data;
	String signature;
	boolean onlyConsume;

	public Purchase(String data, String signature) {
		this.data = data;
		this.signature = signature;
		onlyConsume = false;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public boolean isOnlyConsume() {
		return onlyConsume;
	}

	public void setOnlyConsume(boolean onlyConsume) {
		this.onlyConsume = onlyConsume;
	}

	@Override
	public boolean equals(Object comparable) {
		if (comparable instanceof Purchase) {
			return signature.contentEquals(((Purchase) comparable).getSignature());
		}
		return super.equals(comparable);
	}

	@Override
	public int hashCode() {
		// A null signature hashes to -1 instead of throwing.
		return signature != null ? signature.hashCode() : -1;
	}
}
