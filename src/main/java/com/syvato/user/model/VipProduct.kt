/*
 * Declares a product kind that adds nothing to BaseProduct.
 */
package com.syvato.user.model

class VipProduct : BaseProduct() {

}
