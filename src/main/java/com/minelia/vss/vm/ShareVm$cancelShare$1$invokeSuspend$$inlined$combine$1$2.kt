package com.minelia.vss.vm
