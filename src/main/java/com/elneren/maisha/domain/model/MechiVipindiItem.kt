package com.elneren.maisha.domain.model

/**
 * Mechi/Vipindi grid item (can be either ScheduleItem or Kipindi)
 */
sealed class MechiVipindiItem {
    data class Mechi(val schedule: ScheduleItem) : MechiVipindiItem()
    data class Vipindi(val kipindi: Kipindi) : MechiVipindiItem()
}
