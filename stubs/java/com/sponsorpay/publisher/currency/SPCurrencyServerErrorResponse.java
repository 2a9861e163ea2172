/* Stand-in for the SponsorPay SDK (not the real SDK): a failed request for new coins (the callers
   read nothing from it). */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
}
