package com.veltator.dc.utils

interface CryptParameters
