package com.syvato.commonlib.widget.swipe
