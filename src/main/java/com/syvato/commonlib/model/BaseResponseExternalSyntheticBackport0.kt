package com.syvato.commonlib.model
