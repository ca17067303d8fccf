package com.syvato.user.model

/**
 * Every field is nullable, so callers must handle missing invoice data.
 */
class InvoiceModel(
    var medicinesName: String?//药品名
    , var invoiceCode: String?//发票号
    , var invoiceName: String?//发票名称
    , var invoiceType: Int?//发票类型
)
