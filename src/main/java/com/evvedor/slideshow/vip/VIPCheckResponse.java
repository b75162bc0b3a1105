/*
 * Server reply to a purchase check; PurchaseVerifier reads only its inherited result field.
 */
package com.evvedor.slideshow.vip;

import com.evvedor.slideshow.http.bean.HttpResponse;

public class VIPCheckResponse extends HttpResponse {
    private ServerSubPurchase serverSubPurchase;

    private  class ServerSubPurchase{

    }
}
