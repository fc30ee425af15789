/*
 * Translates CCN unit codes into Niagara frozen-enum ordinals and into linear conversion
 * coefficients, using three chained tables. A unit code first indexes unitMapping to get a unit
 * type. parseId doubles that type, adding one for metric, to pick one of the 137 frozen instances.
 * The getSlopM, getOffsetC and getDecimalAdjust accessors pass the same type through
 * convertionFomulaMapping to a coefficient row. Every lookup starts in mappingId, which folds the
 * user-defined code 255 into USER_DEFINED_136, so both paths treat that code the same way.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * CCN unit to interop codes mapping.
 * <p>
 * From CCN to Niagara
 * ccnUnitType = unitMapping[CCN ENUMs]
 * ordinal = ccnUnitType * 2 for imperial, ccnUnitType * 2 + 1 for metric
 * <p>
 * Conversion formula
 * <p>
 * Each unit type selects a row of slope m, offset c and decimal adjust.
 */
@SuppressWarnings("all")
public final class BCcnUnitMappingEnum extends BFrozenEnum
{

  /**
   * Private, so the frozen instances declared below are the only values of this enum, and each one
   * carries its ordinal.
   */
  private BCcnUnitMappingEnum(int ordinal) { super(ordinal); }

  /**
   * Each int constant equals the ordinal of the frozen instance at the same position in the next
   * block, so callers can switch on the integer result of parseId. Pairs share a unit type, with
   * the imperial unit at 2·type and the metric unit at 2·type+1: type 7 gives IPSI_14 and MKPA_15.
   */
  public static final int INONE_0 = 0;
  public static final int MNONE_1 = 1;
  public static final int IDEGF_2 = 2;
  public static final int MDEGC_3 = 3;
  public static final int IPERCENT_4 = 4;
  public static final int MPERCENT_5 = 5;
  public static final int IINCHESH_6 = 6;
  public static final int MPA_7 = 7;
  public static final int IMILLIAMP_8 = 8;
  public static final int MMILLIAMP_9 = 9;
  public static final int IMETRICF_10 = 10;
  public static final int MMETRICC_11 = 11;
  public static final int IVOLTS_12 = 12;
  public static final int MVOLTS_13 = 13;
  public static final int IPSI_14 = 14;
  public static final int MKPA_15 = 15;
  public static final int IGPM_16 = 16;
  public static final int MLITER_PER_MIN_17 = 17;
  public static final int IGPH_18 = 18;
  public static final int M_LITER_PER_HR_19 = 19;
  public static final int IKGPM_20 = 20;
  public static final int MCMM_21 = 21;
  public static final int IKGPH_22 = 22;
  public static final int MCMH_23 = 23;
  public static final int IPSIG_24 = 24;
  public static final int MKPA_25 = 25;
  public static final int ILBS_PER_HR_26 = 26;
  public static final int MKG_PER_HR_27 = 27;
  public static final int IKLB_PER_HR_28 = 28;
  public static final int MKG_PER_HR_29 = 29;
  public static final int IBTU_PER_HR_30 = 30;
  public static final int MKW_31 = 31;
  public static final int IMBTU_PER_HR_32 = 32;
  public static final int MKW_33 = 33;
  public static final int IINCHES_H2O_34 = 34;
  public static final int MMMH_2O_35 = 35;
  public static final int IINCHES_HG_36 = 36;
  public static final int MMHG_37 = 37;
  public static final int IKWH_38 = 38;
  public static final int MKWH_39 = 39;
  public static final int IKW_40 = 40;
  public static final int MKW_41 = 41;
  public static final int IDEGF_42 = 42;
  public static final int MDEGC_43 = 43;
  public static final int IPERCENTRH_44 = 44;
  public static final int MPERCENTRH_45 = 45;
  public static final int IAMPS_46 = 46;
  public static final int MAMPS_47 = 47;
  public static final int IVOLTS_48 = 48;
  public static final int MVOLTS_49 = 49;
  public static final int ICFM_50 = 50;
  public static final int MCMM_51 = 51;
  public static final int ICFH_52 = 52;
  public static final int MCMH_53 = 53;
  public static final int IFPM_54 = 54;
  public static final int MMPS_55 = 55;
  public static final int IKCFM_56 = 56;
  public static final int MCUMTRM_57 = 57;
  public static final int IKCFH_58 = 58;
  public static final int MCUMTRH_59 = 59;
  public static final int ITONS_60 = 60;
  public static final int MTONS_61 = 61;
  public static final int ITONS_PER_HR_62 = 62;
  public static final int MTONS_PER_HR_63 = 63;
  public static final int IRPM_64 = 64;
  public static final int MRPM_65 = 65;
  public static final int IPERCENT_OPEN_66 = 66;
  public static final int MPERCENT_OPEN_67 = 67;
  public static final int IHOURS_68 = 68;
  public static final int MHOURS_69 = 69;
  public static final int IGALS_70 = 70;
  public static final int MLITERS_71 = 71;
  public static final int IBTU_PER_LB_72 = 72;
  public static final int MKJ_PER_KG_73 = 73;
  public static final int IGPS_74 = 74;
  public static final int MLPS_75 = 75;
  public static final int ISQFT_76 = 76;
  public static final int MSQMTR_77 = 77;
  public static final int ICFM_78 = 78;
  public static final int MLPS_79 = 79;
  public static final int ISEC_80 = 80;
  public static final int MSEC_81 = 81;
  public static final int IHZ_82 = 82;
  public static final int MHZ_83 = 83;
  public static final int IMIN_84 = 84;
  public static final int MMIN_85 = 85;
  public static final int IHOURS_86 = 86;
  public static final int MHOURS_87 = 87;
  public static final int IRPM_88 = 88;
  public static final int MRPM_89 = 89;
  /**
   * The pair 90/91 is unit type 45, which unitMapping assigns to CCN code 145.
   */
  public static final int IKWH_PER_P90 = 90;
  public static final int MKWH_PER_P91 = 91;
  public static final int IPULSES_92 = 92;
  public static final int MPULSES_93 = 93;
  public static final int IUS_94 = 94;
  public static final int MUS_95 = 95;
  public static final int IPH_96 = 96;
  public static final int MPH_97 = 97;
  public static final int IUSEC_98 = 98;
  public static final int MUSEC_99 = 99;
  public static final int ISTEPS_100 = 100;
  public static final int MSTEPS_101 = 101;
  public static final int IFEET_102 = 102;
  public static final int MMETERS_103 = 103;
  public static final int IGPM_104 = 104;
  public static final int MLPS_105 = 105;
  public static final int IINCHES_HG_106 = 106;
  public static final int MKPAG_107 = 107;
  public static final int ITONS_108 = 108;
  public static final int MKW_109 = 109;
  public static final int ITONS_110 = 110;
  public static final int MKCAL_PM_111 = 111;
  /**
   * This second none pair, 112/113, is unit type 56, which no entry in unitMapping produces.
   */
  public static final int INONE_112 = 112;
  public static final int MNONE_113 = 113;
  public static final int ICYCLES_114 = 114;
  public static final int MC1YCLES_15 = 115;
  public static final int IPPM_116 = 116;
  public static final int MPPM_117 = 117;
  public static final int IKGALS_118 = 118;
  public static final int MCU_MTR_119 = 119;
  public static final int ILBS_120 = 120;
  public static final int MKG_121 = 121;
  public static final int IKLBS_122 = 122;
  public static final int MKG_123 = 123;
  public static final int IBTU_124 = 124;
  public static final int MKWH_125 = 125;
  public static final int IMBTU_126 = 126;
  public static final int MKWH_127 = 127;
  public static final int ICUFT_128 = 128;
  public static final int MCU_MTR_129 = 129;
  public static final int IKCU_FT_130 = 130;
  public static final int MCU_MTR_131 = 131;
  public static final int IGALS_132 = 132;
  public static final int MLITRES_133 = 133;
  public static final int ITONS_134 = 134;
  public static final int MTONS_135 = 135;
  /**
   * The highest ordinal, and the catch-all that parseId returns for the user-defined code and for
   * any ordinal that would run past the table.
   */
  public static final int USER_DEFINED_136 = 136;

  /**
   * The frozen instances in ordinal order. make(int) finds them through the range of INone0, so
   * any instance added here needs a matching int constant and an ordinal that continues the
   * sequence.
   */
  public static final BCcnUnitMappingEnum INone0 = new BCcnUnitMappingEnum(0);
  public static final BCcnUnitMappingEnum MNone1 = new BCcnUnitMappingEnum(1);
  public static final BCcnUnitMappingEnum IDegf2 = new BCcnUnitMappingEnum(2);
  public static final BCcnUnitMappingEnum MDegc3 = new BCcnUnitMappingEnum(3);
  public static final BCcnUnitMappingEnum IPercent4 = new BCcnUnitMappingEnum(4);
  public static final BCcnUnitMappingEnum MPercent5 = new BCcnUnitMappingEnum(5);
  public static final BCcnUnitMappingEnum IInchesh6 = new BCcnUnitMappingEnum(6);
  public static final BCcnUnitMappingEnum MPa7 = new BCcnUnitMappingEnum(7);
  public static final BCcnUnitMappingEnum IMilliamp8 = new BCcnUnitMappingEnum(8);
  public static final BCcnUnitMappingEnum MMilliamp9 = new BCcnUnitMappingEnum(9);
  public static final BCcnUnitMappingEnum IMetricf10 = new BCcnUnitMappingEnum(10);
  public static final BCcnUnitMappingEnum Mmetricc11 = new BCcnUnitMappingEnum(11);
  public static final BCcnUnitMappingEnum IVolts12 = new BCcnUnitMappingEnum(12);
  public static final BCcnUnitMappingEnum MVolts13 = new BCcnUnitMappingEnum(13);
  public static final BCcnUnitMappingEnum IPsi14 = new BCcnUnitMappingEnum(14);
  public static final BCcnUnitMappingEnum MKpa15 = new BCcnUnitMappingEnum(15);
  public static final BCcnUnitMappingEnum IGpm16 = new BCcnUnitMappingEnum(16);
  public static final BCcnUnitMappingEnum MLiterPerMin17 = new BCcnUnitMappingEnum(17);
  public static final BCcnUnitMappingEnum IGph18 = new BCcnUnitMappingEnum(18);
  public static final BCcnUnitMappingEnum M_LiterPerHr19 = new BCcnUnitMappingEnum(19);
  public static final BCcnUnitMappingEnum IKgpm20 = new BCcnUnitMappingEnum(20);
  public static final BCcnUnitMappingEnum MCmm21 = new BCcnUnitMappingEnum(21);
  public static final BCcnUnitMappingEnum IKgph22 = new BCcnUnitMappingEnum(22);
  public static final BCcnUnitMappingEnum MCmh23 = new BCcnUnitMappingEnum(23);
  public static final BCcnUnitMappingEnum IPsig24 = new BCcnUnitMappingEnum(24);
  public static final BCcnUnitMappingEnum MKpa25 = new BCcnUnitMappingEnum(25);
  public static final BCcnUnitMappingEnum ILbsPerHr26 = new BCcnUnitMappingEnum(26);
  public static final BCcnUnitMappingEnum MKgPerHr27 = new BCcnUnitMappingEnum(27);
  public static final BCcnUnitMappingEnum IKlbPerHr28 = new BCcnUnitMappingEnum(28);
  public static final BCcnUnitMappingEnum MKgPerHr29 = new BCcnUnitMappingEnum(29);
  public static final BCcnUnitMappingEnum IBtuPerHr30 = new BCcnUnitMappingEnum(30);
  public static final BCcnUnitMappingEnum Mkw31 = new BCcnUnitMappingEnum(31);
  public static final BCcnUnitMappingEnum IMbtuPerHr32 = new BCcnUnitMappingEnum(32);
  public static final BCcnUnitMappingEnum MKw33 = new BCcnUnitMappingEnum(33);
  public static final BCcnUnitMappingEnum IInchesH2o34 = new BCcnUnitMappingEnum(34);
  public static final BCcnUnitMappingEnum MMmh2o35 = new BCcnUnitMappingEnum(35);
  public static final BCcnUnitMappingEnum IInchesHg36 = new BCcnUnitMappingEnum(36);
  public static final BCcnUnitMappingEnum MMhg37 = new BCcnUnitMappingEnum(37);
  public static final BCcnUnitMappingEnum IKwh38 = new BCcnUnitMappingEnum(38);
  public static final BCcnUnitMappingEnum MKwh39 = new BCcnUnitMappingEnum(39);
  public static final BCcnUnitMappingEnum IKw40 = new BCcnUnitMappingEnum(40);
  public static final BCcnUnitMappingEnum MKw41 = new BCcnUnitMappingEnum(41);
  public static final BCcnUnitMappingEnum IDegf42 = new BCcnUnitMappingEnum(42);
  public static final BCcnUnitMappingEnum MDegc43 = new BCcnUnitMappingEnum(43);
  public static final BCcnUnitMappingEnum IPercentrh44 = new BCcnUnitMappingEnum(44);
  public static final BCcnUnitMappingEnum MPercentrh45 = new BCcnUnitMappingEnum(45);
  public static final BCcnUnitMappingEnum IAmps46 = new BCcnUnitMappingEnum(46);
  public static final BCcnUnitMappingEnum MAmps47 = new BCcnUnitMappingEnum(47);
  public static final BCcnUnitMappingEnum IVolts48 = new BCcnUnitMappingEnum(48);
  public static final BCcnUnitMappingEnum MVolts49 = new BCcnUnitMappingEnum(49);
  public static final BCcnUnitMappingEnum ICfm50 = new BCcnUnitMappingEnum(50);
  public static final BCcnUnitMappingEnum MCmm51 = new BCcnUnitMappingEnum(51);
  public static final BCcnUnitMappingEnum ICfh52 = new BCcnUnitMappingEnum(52);
  public static final BCcnUnitMappingEnum MCmh53 = new BCcnUnitMappingEnum(53);
  public static final BCcnUnitMappingEnum IFpm54 = new BCcnUnitMappingEnum(54);
  public static final BCcnUnitMappingEnum MMps55 = new BCcnUnitMappingEnum(55);
  public static final BCcnUnitMappingEnum IKcfm56 = new BCcnUnitMappingEnum(56);
  public static final BCcnUnitMappingEnum MCumtrm57 = new BCcnUnitMappingEnum(57);
  public static final BCcnUnitMappingEnum Ikcfh58 = new BCcnUnitMappingEnum(58);
  public static final BCcnUnitMappingEnum MCumtrh59 = new BCcnUnitMappingEnum(59);
  public static final BCcnUnitMappingEnum ITons60 = new BCcnUnitMappingEnum(60);
  public static final BCcnUnitMappingEnum MTons61 = new BCcnUnitMappingEnum(61);
  public static final BCcnUnitMappingEnum ITonsPerHr62 = new BCcnUnitMappingEnum(62);
  public static final BCcnUnitMappingEnum MTonsPerHr63 = new BCcnUnitMappingEnum(63);
  public static final BCcnUnitMappingEnum IRpm64 = new BCcnUnitMappingEnum(64);
  public static final BCcnUnitMappingEnum MRpm65 = new BCcnUnitMappingEnum(65);
  public static final BCcnUnitMappingEnum IPercentOpen66 = new BCcnUnitMappingEnum(66);
  public static final BCcnUnitMappingEnum MPercentOpen67 = new BCcnUnitMappingEnum(67);
  public static final BCcnUnitMappingEnum IHours68 = new BCcnUnitMappingEnum(68);
  public static final BCcnUnitMappingEnum MHours69 = new BCcnUnitMappingEnum(69);
  public static final BCcnUnitMappingEnum IGals70 = new BCcnUnitMappingEnum(70);
  public static final BCcnUnitMappingEnum MLiters71 = new BCcnUnitMappingEnum(71);
  public static final BCcnUnitMappingEnum IBtuPerLb72 = new BCcnUnitMappingEnum(72);
  public static final BCcnUnitMappingEnum MKjPerKg73 = new BCcnUnitMappingEnum(73);
  public static final BCcnUnitMappingEnum IGps74 = new BCcnUnitMappingEnum(74);
  public static final BCcnUnitMappingEnum MLps75 = new BCcnUnitMappingEnum(75);
  public static final BCcnUnitMappingEnum ISqft76 = new BCcnUnitMappingEnum(76);
  public static final BCcnUnitMappingEnum MSqmtr77 = new BCcnUnitMappingEnum(77);
  public static final BCcnUnitMappingEnum ICfm78 = new BCcnUnitMappingEnum(78);
  public static final BCcnUnitMappingEnum MLps79 = new BCcnUnitMappingEnum(79);
  public static final BCcnUnitMappingEnum ISec80 = new BCcnUnitMappingEnum(80);
  public static final BCcnUnitMappingEnum MSec81 = new BCcnUnitMappingEnum(81);
  public static final BCcnUnitMappingEnum IHz82 = new BCcnUnitMappingEnum(82);
  public static final BCcnUnitMappingEnum MHz83 = new BCcnUnitMappingEnum(83);
  public static final BCcnUnitMappingEnum IMin84 = new BCcnUnitMappingEnum(84);
  public static final BCcnUnitMappingEnum MMin85 = new BCcnUnitMappingEnum(85);
  public static final BCcnUnitMappingEnum IHours86 = new BCcnUnitMappingEnum(86);
  public static final BCcnUnitMappingEnum MHours87 = new BCcnUnitMappingEnum(87);
  public static final BCcnUnitMappingEnum IRpm88 = new BCcnUnitMappingEnum(88);
  public static final BCcnUnitMappingEnum MRpm89 = new BCcnUnitMappingEnum(89);
  public static final BCcnUnitMappingEnum IKwhPerP90 = new BCcnUnitMappingEnum(90);
  public static final BCcnUnitMappingEnum MKwhPerP91 = new BCcnUnitMappingEnum(91);
  public static final BCcnUnitMappingEnum IPulses92 = new BCcnUnitMappingEnum(92);
  public static final BCcnUnitMappingEnum MPulses93 = new BCcnUnitMappingEnum(93);
  public static final BCcnUnitMappingEnum IUs94 = new BCcnUnitMappingEnum(94);
  public static final BCcnUnitMappingEnum MUs95 = new BCcnUnitMappingEnum(95);
  public static final BCcnUnitMappingEnum IPh96 = new BCcnUnitMappingEnum(96);
  public static final BCcnUnitMappingEnum MPh97 = new BCcnUnitMappingEnum(97);
  public static final BCcnUnitMappingEnum IUsec98 = new BCcnUnitMappingEnum(98);
  public static final BCcnUnitMappingEnum MUsec99 = new BCcnUnitMappingEnum(99);
  public static final BCcnUnitMappingEnum ISteps100 = new BCcnUnitMappingEnum(100);
  public static final BCcnUnitMappingEnum MSteps101 = new BCcnUnitMappingEnum(101);
  public static final BCcnUnitMappingEnum IFeet102 = new BCcnUnitMappingEnum(102);
  public static final BCcnUnitMappingEnum MMeters103 = new BCcnUnitMappingEnum(103);
  public static final BCcnUnitMappingEnum IGpm104 = new BCcnUnitMappingEnum(104);
  public static final BCcnUnitMappingEnum MLps105 = new BCcnUnitMappingEnum(105);
  public static final BCcnUnitMappingEnum IInchesHg106 = new BCcnUnitMappingEnum(106);
  public static final BCcnUnitMappingEnum MKpag107 = new BCcnUnitMappingEnum(107);
  public static final BCcnUnitMappingEnum ITons108 = new BCcnUnitMappingEnum(108);
  public static final BCcnUnitMappingEnum MKw109 = new BCcnUnitMappingEnum(109);
  public static final BCcnUnitMappingEnum ITons110 = new BCcnUnitMappingEnum(110);
  public static final BCcnUnitMappingEnum MKcalPm111 = new BCcnUnitMappingEnum(111);
  public static final BCcnUnitMappingEnum INone112 = new BCcnUnitMappingEnum(112);
  public static final BCcnUnitMappingEnum MNone113 = new BCcnUnitMappingEnum(113);
  public static final BCcnUnitMappingEnum ICycles114 = new BCcnUnitMappingEnum(114);
  public static final BCcnUnitMappingEnum MC1ycles15 = new BCcnUnitMappingEnum(115);
  public static final BCcnUnitMappingEnum IPpm116 = new BCcnUnitMappingEnum(116);
  public static final BCcnUnitMappingEnum MPpm117 = new BCcnUnitMappingEnum(117);
  public static final BCcnUnitMappingEnum IKgals118 = new BCcnUnitMappingEnum(118);
  public static final BCcnUnitMappingEnum MCuMtr119 = new BCcnUnitMappingEnum(119);
  public static final BCcnUnitMappingEnum ILbs120 = new BCcnUnitMappingEnum(120);
  public static final BCcnUnitMappingEnum MKg121 = new BCcnUnitMappingEnum(121);
  public static final BCcnUnitMappingEnum IKlbs122 = new BCcnUnitMappingEnum(122);
  public static final BCcnUnitMappingEnum MKg123 = new BCcnUnitMappingEnum(123);
  public static final BCcnUnitMappingEnum IBtu124 = new BCcnUnitMappingEnum(124);
  public static final BCcnUnitMappingEnum MKwh125 = new BCcnUnitMappingEnum(125);
  public static final BCcnUnitMappingEnum IMbtu126 = new BCcnUnitMappingEnum(126);
  public static final BCcnUnitMappingEnum MKwh127 = new BCcnUnitMappingEnum(127);
  public static final BCcnUnitMappingEnum ICuft128 = new BCcnUnitMappingEnum(128);
  public static final BCcnUnitMappingEnum MCuMtr129 = new BCcnUnitMappingEnum(129);
  public static final BCcnUnitMappingEnum IKcuFt130 = new BCcnUnitMappingEnum(130);
  public static final BCcnUnitMappingEnum MCuMtr131 = new BCcnUnitMappingEnum(131);
  public static final BCcnUnitMappingEnum IGals132 = new BCcnUnitMappingEnum(132);
  public static final BCcnUnitMappingEnum MLitres133 = new BCcnUnitMappingEnum(133);
  public static final BCcnUnitMappingEnum ITons134 = new BCcnUnitMappingEnum(134);
  public static final BCcnUnitMappingEnum MTons135 = new BCcnUnitMappingEnum(135);
  /**
   * parseId returns this ordinal for CCN code 255, which unitMapping marks as user defined, and
   * for any ordinal at or above 136.
   */
  public static final BCcnUnitMappingEnum UserDefined136 = new BCcnUnitMappingEnum(136);

  /**
   * Returns the TYPE registered below, which gives Niagara the metadata it needs to build the enum
   * range.
   */
  @Override
  public final Type getType() {
    return TYPE;
  }

  /**
   * Looks up the instance with this ordinal in the range reached through INone0. An ordinal from
   * parseId can be passed straight in, for example 15 for unit code 9 in metric mode.
   */
  public static final BCcnUnitMappingEnum make(int ordinal) {
    return (BCcnUnitMappingEnum) INone0.getRange().get(ordinal, false);
  }

  /**
   * Looks up the instance by its tag in the same range that make(int) searches.
   */
  public static final BCcnUnitMappingEnum make(String tag) {
    return (BCcnUnitMappingEnum) INone0.getRange().get(tag);
  }

  /**
   * Registers this class with the Niagara type system. getType returns this value for every
   * instance.
   */
  public static final Type TYPE = Sys.loadType(BCcnUnitMappingEnum.class);

  // indexed by CCN unit code (0..255); value is the unit type, 255 means user defined
  public static final int[] unitMapping = {
     0,  1,  1,  2,  3,  4,  5,  1,  5,  7,  6,  1,  1,  2,  3,  4,   //0
     5,  1,  5,  0,  7,  2,  1,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //16
     8,  9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,   //32
    24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,   //48
     0,  0,  0,  0, 40,  0, 41, 57, 58,  0,  0,  0,  0,  0,  0,  0,   //64
    42, 43, 44,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //80
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //96
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //112
     0,  0,  0,  2,  1,  4,  0,  0,  0,  7,  6,  0,  0,  0,  0,  0,   //128
    20, 45, 46,  0,  2,  6, 59, 60, 61, 62, 63, 64, 65,  0,  0,  0,   //144
    47, 48, 49, 51, 52, 53, 54, 55, 66, 67,  0,  0,  0,  0,  0,  0,   //160
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //176
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //192
    50,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //208
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //224
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0,  0, 255,  //240
  };

  // indexed by unit type; value is the row in convertionFomula
  public static final int[] convertionFomulaMapping = {
     0,  1,  0,  4,  0,  2,  0,  3,  5,  5,   //0
     5,  5,  3,  6, 10, 11, 12,  7,  7,  0,   //10
     0,  1,  0,  0,  0,  8,  8,  9, 13, 13,   //20
    14, 14,  0,  0,  0,  5, 15,  5, 16, 17,   //30
     0,  0,  0,  0,  0,  0,  0,  0,  0,  0,   //40
     0, 18, 19, 20, 21, 22,  0,  0,  0,  5,   //50
     6, 10, 11, 12,  8, 13,  5, 14,           //60
  };

  // each row: slope, offset, decimal adjust
  public static final double[][] convertionFomula = {
    {
      1, 0, 0     // 1      No Conversion
    },
    {
      0.5556, -17.78, 0  // 2      Degree in F
    },
    {
      0.5556, 0, 0  // 3      Degree in F
    },
    {
      6.895, 0, 0   // 4      Psi to KPa
    },
    {
      248.84, 0, -2    // 5      in ( H2O)
    },
    {
      3.785, 0, 0   // 6
    },
    {
      0.4536, 0, 1  // 7
    },
    {
      25.4, 0, -1   // 8
    },
    {
      0.02832, 0, 2  // 9    FT3 to M3
    },
    {
      0.00508, 0, 2  // 10
    },
    {
      453.6, 0, -2  // 11
    },

    {
      0.000293, 0, 3  // 12      BTU per Hr to KW
    },
    {
      0.293, 0, 1    // 13
    },
    {
      28.32, 0, -1  // 14
    },
    {
      0.907, 0, 0  // 15
    },
    {
      2.325, 0, 0 // 16
    },
    {
      .0929, 0, 2 // 17
    },
    {
      0.4719, 0, 1  //18
    },
    {
      0.304785, 0, 0 //19
    },
    {
      0.06308, 0, 2 //20
    },
    {
      -3.375, 0, 0 // 21
    },
    {
      3.514, 0, 0 //22
    },
    {
      50.4, 0, -1 //23
    },
  };

  /**
   * Returns the unit type for a CCN unit code, or 136 for the user-defined marker. The code must
   * lie in 0..255, because unitMapping has exactly 256 entries. A value outside that range throws
   * ArrayIndexOutOfBoundsException rather than being clamped.
   */
  public static final int mappingId(int unitCode) {
    // Codes with no entry of their own hold 0, so an unknown code such as 19 gives type 0, the
    // none pair, and conversion row 0, meaning no conversion.
    int id = unitMapping[unitCode];
    // Only code 255 stores 255. Remapping it to 136 lines it up with the last ordinal, and it also
    // lets the three coefficient getters catch it with a single id >= 136 test.
    if (id == 255) {
      id = USER_DEFINED_136;
    }
    return id;
  }

  // imperial units sit at even ordinals, metric at the following odd one
  public static final int parseId(int unitCode, boolean metric) {
    // The unit type is shared by the imperial and metric forms. For example, unit code 9 maps to
    // type 7.
    int id = mappingId(unitCode);
    int ordinal;
    // Interleaving the two forms lets one table entry serve both systems. Type 7 gives 15,
    // MKPA_15, when metric and 14, IPSI_14, when not.
    if (metric) {
      ordinal = id * 2 + 1;
    } else {
      ordinal = id * 2;
    }
    // Every unit type stored in unitMapping is at most 67, so the largest normal ordinal is 67·2+1
    // = 135. With the table as it stands, only the user-defined type reaches this test: 136·2 =
    // 272 in imperial mode or 273 in metric mode, which are clamped back to 136.
    if (ordinal >= USER_DEFINED_136) {
      ordinal = USER_DEFINED_136;
    }
    return ordinal;
  }

  /**
   * Returns the slope m of the conversion row for this unit code. It follows the same lookup chain
   * as getOffsetC and getDecimalAdjust, so for one code the three results always come from the
   * same row. Unit code 1 gives type 1, then mapping entry 1, then row {0.5556, -17.78, 0}. If a
   * caller computes m·x + c, 212 becomes 0.5556·212 − 17.78 ≈ 100.0.
   */
  public static final double getSlopM(int unitCode) {
    int id = mappingId(unitCode);
    int row;
    // convertionFomulaMapping has 68 entries, indices 0..67. Without this branch, the user-defined
    // id 136 would index past the end and throw. It uses the entry for type 0 instead, which is
    // row 0 with slope 1.
    if (id >= USER_DEFINED_136) {
      row = convertionFomulaMapping[0];
    } else {
      // Rows are counted from 0 here, while the trailing numbers in the row comments of
      // convertionFomula count from 1. Type 7 reads entry 3, which is the row labelled "4 Psi to
      // KPa", so 10 psi becomes 68.95 kPa.
      row = convertionFomulaMapping[id];
    }
    // Column 0 of each row is the slope. Every mapping entry lies in 0..22, and the formula table
    // has 23 rows, so this index stays within the table.
    return convertionFomula[row][0];
  }

  /**
   * Returns the offset c from the same row that getSlopM uses for this code. Unit code 1 yields
   * -17.78. Most other rows have 0, so for them the conversion is a pure scale factor.
   */
  public static final double getOffsetC(int unitCode) {
    int id = mappingId(unitCode);
    int row;
    // As in getSlopM, the user-defined id would overrun the 68-entry mapping table, so it falls
    // back to row 0 and gets offset 0.
    if (id >= USER_DEFINED_136) {
      row = convertionFomulaMapping[0];
    } else {
      row = convertionFomulaMapping[id];
    }
    // Column 1 holds the offset. In the current table, row 1 is the only row with a non-zero
    // offset.
    return convertionFomula[row][1];
  }

  /**
   * Returns the decimal adjust from the same row as the slope and offset. For example, unit code
   * 38 maps to type 14, then mapping entry 10, then row {453.6, 0, -2}, so this returns -2. Row 0,
   * used for unknown and user-defined codes, returns 0.
   */
  public static final int getDecimalAdjust(int unitCode) {
    int id = mappingId(unitCode);
    int row;
    // The same guard as in the other two getters, so code 255 also returns 0 here instead of
    // throwing.
    if (id >= USER_DEFINED_136) {
      row = convertionFomulaMapping[0];
    } else {
      row = convertionFomulaMapping[id];
    }
    // The column is stored as a double alongside the slope and offset. The cast to int is exact
    // because every value in the column is a whole number between -2 and 3.
    return (int) convertionFomula[row][2];
  }
}
