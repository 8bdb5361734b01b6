/*
 * Message object that reports whether billing succeeded, and can carry a BuyFilmHandler set after
 * construction; getBuyFilmHandler returns null until saveBuyFilmHandler is called.
 */
package by.soldalio.evrodor.billing.v3.bus;

import by.soldalio.evrodor.view.BuyFilmButton.BuyFilmHandler;

public class OnBillingCompleted {

  private boolean bSuccess;
  private BuyFilmHandler mBuyFilmHandler;

  public OnBillingCompleted(boolean isSuccessfully) {
    bSuccess = isSuccessfully;
  }

  public boolean isSuccessful() {
    return bSuccess;
  }

  public void saveBuyFilmHandler(BuyFilmHandler buyFilmHandler) {
    mBuyFilmHandler = buyFilmHandler;
  }

  public BuyFilmHandler getBuyFilmHandler() {
    return mBuyFilmHandler;
  }


}
