/*
 * Wraps a CustomerServiceModel as the item type that ServiceHeaderVH binds into its header row.
 */
package com.syvato.user.main.mine.service.model

import com.syvato.user.model.CustomerServiceModel

data class ServiceHeader(var data: CustomerServiceModel)
