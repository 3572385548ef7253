/*
 * Maps small index numbers to generated R.drawable resource ids, so an image can be picked by a
 * number computed at run time instead of by its resource name, and holds rRect, the touch boxes in
 * a space 1.5 times smaller than the 800x480 screen. The tables share no code and no state; each
 * is read by index only, so a bad index throws ArrayIndexOutOfBoundsException rather than falling
 * back to another image. BattleTest reads two of them directly: idMsl through MMain.createSprite,
 * and rRect scaled back up by 1.5 into screen pixels for its touch events. Every field is static
 * final, but that only fixes the array reference: a write to an entry would change it for every
 * reader.
 */
package com.melnetix.nakedkingworld;

/**
 * Drawable id tables, each in the numeric order of its file names, and the touch rectangles.
 */
public class RES {
	/**
	 * Jagged table of 68 rows (0..67), each row listing the frames mon_m{r}_0, mon_m{r}_1 and so
	 * on. Row lengths differ from 2 to 9: row 57 has 9 frames, while rows 40, 41, 43 and 59 to 63
	 * have only 2. Any frame counter must therefore be bounded by idMon_m[r].length and not by a
	 * shared constant. For example, frame 2 exists in row 0 (4 frames) but throws in row 40. The
	 * table has one row fewer than idMc has entries.
	 */
	public static final int[][] idMon_m = {
		{ R.drawable.mon_m0_0, R.drawable.mon_m0_1, R.drawable.mon_m0_2, R.drawable.mon_m0_3 },
		{ R.drawable.mon_m1_0, R.drawable.mon_m1_1, R.drawable.mon_m1_2, R.drawable.mon_m1_3 },
		{ R.drawable.mon_m2_0, R.drawable.mon_m2_1, R.drawable.mon_m2_2 },
		{ R.drawable.mon_m3_0, R.drawable.mon_m3_1, R.drawable.mon_m3_2, R.drawable.mon_m3_3,
			R.drawable.mon_m3_4 },
		{ R.drawable.mon_m4_0, R.drawable.mon_m4_1, R.drawable.mon_m4_2, R.drawable.mon_m4_3 },
		{ R.drawable.mon_m5_0, R.drawable.mon_m5_1, R.drawable.mon_m5_2, R.drawable.mon_m5_3 },
		{ R.drawable.mon_m6_0, R.drawable.mon_m6_1, R.drawable.mon_m6_2, R.drawable.mon_m6_3 },
		{ R.drawable.mon_m7_0, R.drawable.mon_m7_1, R.drawable.mon_m7_2, R.drawable.mon_m7_3 },
		{ R.drawable.mon_m8_0, R.drawable.mon_m8_1, R.drawable.mon_m8_2, R.drawable.mon_m8_3 },
		{ R.drawable.mon_m9_0, R.drawable.mon_m9_1, R.drawable.mon_m9_2 },
		{ R.drawable.mon_m10_0, R.drawable.mon_m10_1, R.drawable.mon_m10_2, R.drawable.mon_m10_3 },
		{ R.drawable.mon_m11_0, R.drawable.mon_m11_1, R.drawable.mon_m11_2, R.drawable.mon_m11_3 },
		{ R.drawable.mon_m12_0, R.drawable.mon_m12_1, R.drawable.mon_m12_2, R.drawable.mon_m12_3 },
		{ R.drawable.mon_m13_0, R.drawable.mon_m13_1, R.drawable.mon_m13_2, R.drawable.mon_m13_3 },
		{ R.drawable.mon_m14_0, R.drawable.mon_m14_1, R.drawable.mon_m14_2, R.drawable.mon_m14_3 },
		{ R.drawable.mon_m15_0, R.drawable.mon_m15_1, R.drawable.mon_m15_2 },
		{ R.drawable.mon_m16_0, R.drawable.mon_m16_1, R.drawable.mon_m16_2, R.drawable.mon_m16_3 },
		{ R.drawable.mon_m17_0, R.drawable.mon_m17_1, R.drawable.mon_m17_2, R.drawable.mon_m17_3 },
		{ R.drawable.mon_m18_0, R.drawable.mon_m18_1, R.drawable.mon_m18_2, R.drawable.mon_m18_3 },
		{ R.drawable.mon_m19_0, R.drawable.mon_m19_1, R.drawable.mon_m19_2, R.drawable.mon_m19_3,
			R.drawable.mon_m19_4, R.drawable.mon_m19_5 },
		{ R.drawable.mon_m20_0, R.drawable.mon_m20_1, R.drawable.mon_m20_2, R.drawable.mon_m20_3,
			R.drawable.mon_m20_4 },
		{ R.drawable.mon_m21_0, R.drawable.mon_m21_1, R.drawable.mon_m21_2, R.drawable.mon_m21_3 },
		{ R.drawable.mon_m22_0, R.drawable.mon_m22_1, R.drawable.mon_m22_2, R.drawable.mon_m22_3 },
		{ R.drawable.mon_m23_0, R.drawable.mon_m23_1, R.drawable.mon_m23_2, R.drawable.mon_m23_3,
			R.drawable.mon_m23_4 },
		{ R.drawable.mon_m24_0, R.drawable.mon_m24_1, R.drawable.mon_m24_2, R.drawable.mon_m24_3 },
		{ R.drawable.mon_m25_0, R.drawable.mon_m25_1, R.drawable.mon_m25_2, R.drawable.mon_m25_3 },
		{ R.drawable.mon_m26_0, R.drawable.mon_m26_1, R.drawable.mon_m26_2, R.drawable.mon_m26_3,
			R.drawable.mon_m26_4 },
		{ R.drawable.mon_m27_0, R.drawable.mon_m27_1, R.drawable.mon_m27_2, R.drawable.mon_m27_3 },
		{ R.drawable.mon_m28_0, R.drawable.mon_m28_1, R.drawable.mon_m28_2, R.drawable.mon_m28_3 },
		{ R.drawable.mon_m29_0, R.drawable.mon_m29_1, R.drawable.mon_m29_2, R.drawable.mon_m29_3 },
		{ R.drawable.mon_m30_0, R.drawable.mon_m30_1, R.drawable.mon_m30_2, R.drawable.mon_m30_3,
			R.drawable.mon_m30_4, R.drawable.mon_m30_5, R.drawable.mon_m30_6, R.drawable.mon_m30_7 },
		{ R.drawable.mon_m31_0, R.drawable.mon_m31_1, R.drawable.mon_m31_2, R.drawable.mon_m31_3,
			R.drawable.mon_m31_4, R.drawable.mon_m31_5 },
		{ R.drawable.mon_m32_0, R.drawable.mon_m32_1, R.drawable.mon_m32_2, R.drawable.mon_m32_3,
			R.drawable.mon_m32_4, R.drawable.mon_m32_5, R.drawable.mon_m32_6, R.drawable.mon_m32_7 },
		{ R.drawable.mon_m33_0, R.drawable.mon_m33_1, R.drawable.mon_m33_2, R.drawable.mon_m33_3 },
		{ R.drawable.mon_m34_0, R.drawable.mon_m34_1, R.drawable.mon_m34_2, R.drawable.mon_m34_3,
			R.drawable.mon_m34_4 },
		{ R.drawable.mon_m35_0, R.drawable.mon_m35_1, R.drawable.mon_m35_2, R.drawable.mon_m35_3,
			R.drawable.mon_m35_4, R.drawable.mon_m35_5, R.drawable.mon_m35_6 },
		{ R.drawable.mon_m36_0, R.drawable.mon_m36_1, R.drawable.mon_m36_2, R.drawable.mon_m36_3,
			R.drawable.mon_m36_4, R.drawable.mon_m36_5 },
		{ R.drawable.mon_m37_0, R.drawable.mon_m37_1, R.drawable.mon_m37_2, R.drawable.mon_m37_3 },
		{ R.drawable.mon_m38_0, R.drawable.mon_m38_1, R.drawable.mon_m38_2 },
		{ R.drawable.mon_m39_0, R.drawable.mon_m39_1, R.drawable.mon_m39_2, R.drawable.mon_m39_3 },
		{ R.drawable.mon_m40_0, R.drawable.mon_m40_1 },
		{ R.drawable.mon_m41_0, R.drawable.mon_m41_1 },
		{ R.drawable.mon_m42_0, R.drawable.mon_m42_1, R.drawable.mon_m42_2, R.drawable.mon_m42_3,
			R.drawable.mon_m42_4 },
		{ R.drawable.mon_m43_0, R.drawable.mon_m43_1 },
		{ R.drawable.mon_m44_0, R.drawable.mon_m44_1, R.drawable.mon_m44_2, R.drawable.mon_m44_3 },
		{ R.drawable.mon_m45_0, R.drawable.mon_m45_1, R.drawable.mon_m45_2 },
		{ R.drawable.mon_m46_0, R.drawable.mon_m46_1, R.drawable.mon_m46_2, R.drawable.mon_m46_3,
			R.drawable.mon_m46_4 },
		{ R.drawable.mon_m47_0, R.drawable.mon_m47_1, R.drawable.mon_m47_2, R.drawable.mon_m47_3,
			R.drawable.mon_m47_4 },
		{ R.drawable.mon_m48_0, R.drawable.mon_m48_1, R.drawable.mon_m48_2 },
		{ R.drawable.mon_m49_0, R.drawable.mon_m49_1, R.drawable.mon_m49_2, R.drawable.mon_m49_3 },
		{ R.drawable.mon_m50_0, R.drawable.mon_m50_1, R.drawable.mon_m50_2, R.drawable.mon_m50_3 },
		{ R.drawable.mon_m51_0, R.drawable.mon_m51_1, R.drawable.mon_m51_2, R.drawable.mon_m51_3 },
		{ R.drawable.mon_m52_0, R.drawable.mon_m52_1, R.drawable.mon_m52_2, R.drawable.mon_m52_3 },
		{ R.drawable.mon_m53_0, R.drawable.mon_m53_1, R.drawable.mon_m53_2, R.drawable.mon_m53_3,
			R.drawable.mon_m53_4 },
		{ R.drawable.mon_m54_0, R.drawable.mon_m54_1, R.drawable.mon_m54_2, R.drawable.mon_m54_3 },
		{ R.drawable.mon_m55_0, R.drawable.mon_m55_1, R.drawable.mon_m55_2, R.drawable.mon_m55_3 },
		{ R.drawable.mon_m56_0, R.drawable.mon_m56_1, R.drawable.mon_m56_2, R.drawable.mon_m56_3,
			R.drawable.mon_m56_4, R.drawable.mon_m56_5, R.drawable.mon_m56_6 },
		{ R.drawable.mon_m57_0, R.drawable.mon_m57_1, R.drawable.mon_m57_2, R.drawable.mon_m57_3,
			R.drawable.mon_m57_4, R.drawable.mon_m57_5, R.drawable.mon_m57_6, R.drawable.mon_m57_7,
			R.drawable.mon_m57_8 },
		{ R.drawable.mon_m58_0, R.drawable.mon_m58_1, R.drawable.mon_m58_2 },
		{ R.drawable.mon_m59_0, R.drawable.mon_m59_1 },
		{ R.drawable.mon_m60_0, R.drawable.mon_m60_1 },
		{ R.drawable.mon_m61_0, R.drawable.mon_m61_1 },
		{ R.drawable.mon_m62_0, R.drawable.mon_m62_1 },
		{ R.drawable.mon_m63_0, R.drawable.mon_m63_1 },
		{ R.drawable.mon_m64_0, R.drawable.mon_m64_1, R.drawable.mon_m64_2, R.drawable.mon_m64_3,
			R.drawable.mon_m64_4, R.drawable.mon_m64_5 },
		{ R.drawable.mon_m65_0, R.drawable.mon_m65_1, R.drawable.mon_m65_2, R.drawable.mon_m65_3,
			R.drawable.mon_m65_4, R.drawable.mon_m65_5, R.drawable.mon_m65_6 },
		{ R.drawable.mon_m66_0, R.drawable.mon_m66_1, R.drawable.mon_m66_2, R.drawable.mon_m66_3 },
		{ R.drawable.mon_m67_0, R.drawable.mon_m67_1, R.drawable.mon_m67_2, R.drawable.mon_m67_3,
			R.drawable.mon_m67_4, R.drawable.mon_m67_5, R.drawable.mon_m67_6 } };
	// The index is the monster id. No monster has a face at 0 and 21 (never read); 48 and 68 are
	// read only by the bulk loads of 22.., so they repeat 47 and 67.
	public static final int[] idMc = {
		0, R.drawable.mc1, R.drawable.mc2, R.drawable.mc3, R.drawable.mc4, R.drawable.mc5,
		R.drawable.mc6, R.drawable.mc7, R.drawable.mc8, R.drawable.mc9, R.drawable.mc10,
		R.drawable.mc11, R.drawable.mc12, R.drawable.mc13, R.drawable.mc14, R.drawable.mc15,
		R.drawable.mc16, R.drawable.mc17, R.drawable.mc18, R.drawable.mc19, R.drawable.mc20, 0,
		R.drawable.mc22, R.drawable.mc23, R.drawable.mc24, R.drawable.mc25, R.drawable.mc26,
		R.drawable.mc27, R.drawable.mc28, R.drawable.mc29, R.drawable.mc30, R.drawable.mc31,
		R.drawable.mc32, R.drawable.mc33, R.drawable.mc34, R.drawable.mc35, R.drawable.mc36,
		R.drawable.mc37, R.drawable.mc38, R.drawable.mc39, R.drawable.mc40, R.drawable.mc41,
		R.drawable.mc42, R.drawable.mc43, R.drawable.mc44, R.drawable.mc45, R.drawable.mc46,
		R.drawable.mc47, R.drawable.mc47, R.drawable.mc49, R.drawable.mc50, R.drawable.mc51,
		R.drawable.mc52, R.drawable.mc53, R.drawable.mc54, R.drawable.mc55, R.drawable.mc56,
		R.drawable.mc57, R.drawable.mc58, R.drawable.mc59, R.drawable.mc60, R.drawable.mc61,
		R.drawable.mc62, R.drawable.mc63, R.drawable.mc64, R.drawable.mc65, R.drawable.mc66,
		R.drawable.mc67, R.drawable.mc67 };
	/**
	 * Eight rows of exactly two images each, bg_map{r}_0 and bg_map{r}_1. The first index runs
	 * 0..7 and the second only 0 or 1.
	 */
	public static final int[][] idBg_map = {
		{ R.drawable.bg_map0_0, R.drawable.bg_map0_1 },
		{ R.drawable.bg_map1_0, R.drawable.bg_map1_1 },
		{ R.drawable.bg_map2_0, R.drawable.bg_map2_1 },
		{ R.drawable.bg_map3_0, R.drawable.bg_map3_1 },
		{ R.drawable.bg_map4_0, R.drawable.bg_map4_1 },
		{ R.drawable.bg_map5_0, R.drawable.bg_map5_1 },
		{ R.drawable.bg_map6_0, R.drawable.bg_map6_1 },
		{ R.drawable.bg_map7_0, R.drawable.bg_map7_1 } };
	/**
	 * Six rows of uneven length: rows 0 to 2 hold a single image, rows 3 to 5 hold three. Reading
	 * idItem[r][1] or idItem[r][2] is only valid for r from 3 to 5; for r from 0 to 2 it throws.
	 */
	public static final int[][] idItem = {
		{ R.drawable.item0_0 },
		{ R.drawable.item1_0 },
		{ R.drawable.item2_0 },
		{ R.drawable.item3_0, R.drawable.item3_1, R.drawable.item3_2 },
		{ R.drawable.item4_0, R.drawable.item4_1, R.drawable.item4_2 },
		{ R.drawable.item5_0, R.drawable.item5_1, R.drawable.item5_2 } };
	/**
	 * 21 entries, where index i holds cp{i}, so valid indices are 0..20.
	 */
	public static final int[] idCp = {
		R.drawable.cp0, R.drawable.cp1, R.drawable.cp2, R.drawable.cp3, R.drawable.cp4, R.drawable.cp5,
		R.drawable.cp6, R.drawable.cp7, R.drawable.cp8, R.drawable.cp9, R.drawable.cp10,
		R.drawable.cp11, R.drawable.cp12, R.drawable.cp13, R.drawable.cp14, R.drawable.cp15,
		R.drawable.cp16, R.drawable.cp17, R.drawable.cp18, R.drawable.cp19, R.drawable.cp20 };
	/**
	 * 20 entries, ef0 to ef19, so the last valid index is 19.
	 */
	public static final int[] idEf = {
		R.drawable.ef0, R.drawable.ef1, R.drawable.ef2, R.drawable.ef3, R.drawable.ef4, R.drawable.ef5,
		R.drawable.ef6, R.drawable.ef7, R.drawable.ef8, R.drawable.ef9, R.drawable.ef10,
		R.drawable.ef11, R.drawable.ef12, R.drawable.ef13, R.drawable.ef14, R.drawable.ef15,
		R.drawable.ef16, R.drawable.ef17, R.drawable.ef18, R.drawable.ef19 };
	/**
	 * 37 missile images, where index i holds msl{i}. BattleTest.missile uses the same number both
	 * here and as the row of GameCanvas.ar_mslData and ar_mslMvY. Moving an entry here would give
	 * that missile row another picture.
	 */
	public static final int[] idMsl = {
		R.drawable.msl0, R.drawable.msl1, R.drawable.msl2, R.drawable.msl3, R.drawable.msl4,
		R.drawable.msl5, R.drawable.msl6, R.drawable.msl7, R.drawable.msl8, R.drawable.msl9,
		R.drawable.msl10, R.drawable.msl11, R.drawable.msl12, R.drawable.msl13, R.drawable.msl14,
		R.drawable.msl15, R.drawable.msl16, R.drawable.msl17, R.drawable.msl18, R.drawable.msl19,
		R.drawable.msl20, R.drawable.msl21, R.drawable.msl22, R.drawable.msl23, R.drawable.msl24,
		R.drawable.msl25, R.drawable.msl26, R.drawable.msl27, R.drawable.msl28, R.drawable.msl29,
		R.drawable.msl30, R.drawable.msl31, R.drawable.msl32, R.drawable.msl33, R.drawable.msl34,
		R.drawable.msl35, R.drawable.msl36 };
	/**
	 * 15 entries, where index i holds bld_bld{i}, with valid indices 0..14.
	 */
	public static final int[] idBld_bld = {
		R.drawable.bld_bld0, R.drawable.bld_bld1, R.drawable.bld_bld2, R.drawable.bld_bld3,
		R.drawable.bld_bld4, R.drawable.bld_bld5, R.drawable.bld_bld6, R.drawable.bld_bld7,
		R.drawable.bld_bld8, R.drawable.bld_bld9, R.drawable.bld_bld10, R.drawable.bld_bld11,
		R.drawable.bld_bld12, R.drawable.bld_bld13, R.drawable.bld_bld14 };
	/**
	 * Unlike the other tables, the file numbers start at 1 here: index i holds nm{i+1}. So
	 * idName[0] is nm1 and idName[19] is nm20, and there are 20 entries in all.
	 */
	public static final int[] idName = {
		R.drawable.nm1, R.drawable.nm2, R.drawable.nm3, R.drawable.nm4, R.drawable.nm5, R.drawable.nm6,
		R.drawable.nm7, R.drawable.nm8, R.drawable.nm9, R.drawable.nm10, R.drawable.nm11,
		R.drawable.nm12, R.drawable.nm13, R.drawable.nm14, R.drawable.nm15, R.drawable.nm16,
		R.drawable.nm17, R.drawable.nm18, R.drawable.nm19, R.drawable.nm20 };
	/**
	 * Seven entries, kitem0 to kitem6, with the index equal to the file number.
	 */
	public static final int[] idKitem = {
		R.drawable.kitem0, R.drawable.kitem1, R.drawable.kitem2, R.drawable.kitem3, R.drawable.kitem4,
		R.drawable.kitem5, R.drawable.kitem6 };
	/**
	 * Six entries, buf0 to buf5, valid for indices 0..5.
	 */
	public static final int[] idBuf = {
		R.drawable.buf0, R.drawable.buf1, R.drawable.buf2, R.drawable.buf3, R.drawable.buf4,
		R.drawable.buf5 };
	/**
	 * Six entries, cnt0 to cnt5, valid for indices 0..5.
	 */
	public static final int[] idCnt = {
		R.drawable.cnt0, R.drawable.cnt1, R.drawable.cnt2, R.drawable.cnt3, R.drawable.cnt4,
		R.drawable.cnt5 };
	/**
	 * Only two entries, so only indices 0 and 1 are valid.
	 */
	public static final int[] idGrade = {
		R.drawable.gd0, R.drawable.gd1 };
	/**
	 * Six entries, logo0 to logo5, with the index equal to the file number.
	 */
	public static final int[] idLogo = {
		R.drawable.logo0, R.drawable.logo1, R.drawable.logo2, R.drawable.logo3, R.drawable.logo4,
		R.drawable.logo5 };
	/**
	 * Three entries, title0 to title2.
	 */
	public static final int[] idTitle = {
		R.drawable.title0, R.drawable.title1, R.drawable.title2 };
	/**
	 * 35 entries, ui_ui0 to ui_ui34, where index i holds ui_ui{i}.
	 */
	public static final int[] idUi_ui = {
		R.drawable.ui_ui0, R.drawable.ui_ui1, R.drawable.ui_ui2, R.drawable.ui_ui3, R.drawable.ui_ui4,
		R.drawable.ui_ui5, R.drawable.ui_ui6, R.drawable.ui_ui7, R.drawable.ui_ui8, R.drawable.ui_ui9,
		R.drawable.ui_ui10, R.drawable.ui_ui11, R.drawable.ui_ui12, R.drawable.ui_ui13,
		R.drawable.ui_ui14, R.drawable.ui_ui15, R.drawable.ui_ui16, R.drawable.ui_ui17,
		R.drawable.ui_ui18, R.drawable.ui_ui19, R.drawable.ui_ui20, R.drawable.ui_ui21,
		R.drawable.ui_ui22, R.drawable.ui_ui23, R.drawable.ui_ui24, R.drawable.ui_ui25,
		R.drawable.ui_ui26, R.drawable.ui_ui27, R.drawable.ui_ui28, R.drawable.ui_ui29,
		R.drawable.ui_ui30, R.drawable.ui_ui31, R.drawable.ui_ui32, R.drawable.ui_ui33,
		R.drawable.ui_ui34 };
	/**
	 * 37 entries, ui_su0 to ui_su36, so indices run 0..36.
	 */
	public static final int[] idUi_su = {
		R.drawable.ui_su0, R.drawable.ui_su1, R.drawable.ui_su2, R.drawable.ui_su3, R.drawable.ui_su4,
		R.drawable.ui_su5, R.drawable.ui_su6, R.drawable.ui_su7, R.drawable.ui_su8, R.drawable.ui_su9,
		R.drawable.ui_su10, R.drawable.ui_su11, R.drawable.ui_su12, R.drawable.ui_su13,
		R.drawable.ui_su14, R.drawable.ui_su15, R.drawable.ui_su16, R.drawable.ui_su17,
		R.drawable.ui_su18, R.drawable.ui_su19, R.drawable.ui_su20, R.drawable.ui_su21,
		R.drawable.ui_su22, R.drawable.ui_su23, R.drawable.ui_su24, R.drawable.ui_su25,
		R.drawable.ui_su26, R.drawable.ui_su27, R.drawable.ui_su28, R.drawable.ui_su29,
		R.drawable.ui_su30, R.drawable.ui_su31, R.drawable.ui_su32, R.drawable.ui_su33,
		R.drawable.ui_su34, R.drawable.ui_su35, R.drawable.ui_su36 };
	/**
	 * Seven entries, ui_ss0 to ui_ss6.
	 */
	public static final int[] idUi_ss = {
		R.drawable.ui_ss0, R.drawable.ui_ss1, R.drawable.ui_ss2, R.drawable.ui_ss3, R.drawable.ui_ss4,
		R.drawable.ui_ss5, R.drawable.ui_ss6 };
	/**
	 * 15 entries, ui_mui0 to ui_mui14, where index i holds ui_mui{i}.
	 */
	public static final int[] idUi_mui = {
		R.drawable.ui_mui0, R.drawable.ui_mui1, R.drawable.ui_mui2, R.drawable.ui_mui3,
		R.drawable.ui_mui4, R.drawable.ui_mui5, R.drawable.ui_mui6, R.drawable.ui_mui7,
		R.drawable.ui_mui8, R.drawable.ui_mui9, R.drawable.ui_mui10, R.drawable.ui_mui11,
		R.drawable.ui_mui12, R.drawable.ui_mui13, R.drawable.ui_mui14 };
	/**
	 * Seven entries, ui_map0 to ui_map6.
	 */
	public static final int[] idUi_map = {
		R.drawable.ui_map0, R.drawable.ui_map1, R.drawable.ui_map2, R.drawable.ui_map3,
		R.drawable.ui_map4, R.drawable.ui_map5, R.drawable.ui_map6 };
	/**
	 * Two entries, ui_dlg0 and ui_dlg1, so only indices 0 and 1 are valid.
	 */
	public static final int[] idUi_dlg = {
		R.drawable.ui_dlg0, R.drawable.ui_dlg1 };
	/**
	 * Five entries, ui_op0 to ui_op4.
	 */
	public static final int[] idUi_op = {
		R.drawable.ui_op0, R.drawable.ui_op1, R.drawable.ui_op2, R.drawable.ui_op3, R.drawable.ui_op4 };
	/**
	 * Ten entries, ui_mode0 to ui_mode9.
	 */
	public static final int[] idUi_mode = {
		R.drawable.ui_mode0, R.drawable.ui_mode1, R.drawable.ui_mode2, R.drawable.ui_mode3,
		R.drawable.ui_mode4, R.drawable.ui_mode5, R.drawable.ui_mode6, R.drawable.ui_mode7,
		R.drawable.ui_mode8, R.drawable.ui_mode9 };
	/**
	 * Ten entries, ui_gm0 to ui_gm9.
	 */
	public static final int[] idUi_gm = {
		R.drawable.ui_gm0, R.drawable.ui_gm1, R.drawable.ui_gm2, R.drawable.ui_gm3, R.drawable.ui_gm4,
		R.drawable.ui_gm5, R.drawable.ui_gm6, R.drawable.ui_gm7, R.drawable.ui_gm8, R.drawable.ui_gm9 };
	/**
	 * Twelve entries, ui_gd0 to ui_gd11, with indices 0..11.
	 */
	public static final int[] idUi_gd = {
		R.drawable.ui_gd0, R.drawable.ui_gd1, R.drawable.ui_gd2, R.drawable.ui_gd3, R.drawable.ui_gd4,
		R.drawable.ui_gd5, R.drawable.ui_gd6, R.drawable.ui_gd7, R.drawable.ui_gd8, R.drawable.ui_gd9,
		R.drawable.ui_gd10, R.drawable.ui_gd11 };
	/**
	 * 15 entries, ui_bld0 to ui_bld14, where index i holds ui_bld{i}.
	 */
	public static final int[] idUi_bld = {
		R.drawable.ui_bld0, R.drawable.ui_bld1, R.drawable.ui_bld2, R.drawable.ui_bld3,
		R.drawable.ui_bld4, R.drawable.ui_bld5, R.drawable.ui_bld6, R.drawable.ui_bld7,
		R.drawable.ui_bld8, R.drawable.ui_bld9, R.drawable.ui_bld10, R.drawable.ui_bld11,
		R.drawable.ui_bld12, R.drawable.ui_bld13, R.drawable.ui_bld14 };
	/**
	 * 55 entries, n0 to n54, where index i holds n{i}, so valid indices are 0..54.
	 */
	public static final int[] idResGlobalImg = {
		R.drawable.n0, R.drawable.n1, R.drawable.n2, R.drawable.n3, R.drawable.n4, R.drawable.n5,
		R.drawable.n6, R.drawable.n7, R.drawable.n8, R.drawable.n9, R.drawable.n10, R.drawable.n11,
		R.drawable.n12, R.drawable.n13, R.drawable.n14, R.drawable.n15, R.drawable.n16, R.drawable.n17,
		R.drawable.n18, R.drawable.n19, R.drawable.n20, R.drawable.n21, R.drawable.n22, R.drawable.n23,
		R.drawable.n24, R.drawable.n25, R.drawable.n26, R.drawable.n27, R.drawable.n28, R.drawable.n29,
		R.drawable.n30, R.drawable.n31, R.drawable.n32, R.drawable.n33, R.drawable.n34, R.drawable.n35,
		R.drawable.n36, R.drawable.n37, R.drawable.n38, R.drawable.n39, R.drawable.n40, R.drawable.n41,
		R.drawable.n42, R.drawable.n43, R.drawable.n44, R.drawable.n45, R.drawable.n46, R.drawable.n47,
		R.drawable.n48, R.drawable.n49, R.drawable.n50, R.drawable.n51, R.drawable.n52, R.drawable.n53,
		R.drawable.n54 };
	// Touch rectangles {x, y, w, h} for MMain.isTouch: 800x480 screen pixels divided by 1.5.
	public static final int[][] rRect = {
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 187, 63, 160, 60 },	// 5 mode/level row 0
		{ 187, 130, 160, 60 },	// 6 mode/level row 1
		{ 187, 197, 160, 60 },	// 7 mode/level row 2
		{ 267, 7, 56, 61 },	// 8 unit select: owned unit box 0
		{ 335, 7, 56, 61 },	// 9 unit select: owned unit box 1
		{ 403, 7, 56, 61 },	// 10 unit select: owned unit box 2
		{ 267, 79, 56, 61 },	// 11 unit select: owned unit box 3
		{ 335, 79, 56, 61 },	// 12 unit select: owned unit box 4
		{ 403, 79, 56, 61 },	// 13 unit select: owned unit box 5
		{ 267, 152, 56, 61 },	// 14 unit select: owned unit box 6
		{ 335, 152, 56, 61 },	// 15 unit select: owned unit box 7
		{ 403, 152, 56, 61 },	// 16 unit select: owned unit box 8
		{ 33, 263, 80, 44 },	// 17 unit select: start
		{ 127, 263, 80, 44 },	// 18 unit select: shop
		{ 227, 257, 56, 56 },	// 19 unit select: sortie slot 1
		{ 295, 257, 56, 56 },	// 20 unit select: sortie slot 2
		{ 363, 257, 56, 56 },	// 21 unit select: sortie slot 3
		{ 431, 257, 56, 56 },	// 22 unit select: sortie slot 4
		{ 53, 160, 67, 30 },	// 23 unit select: upgrade
		{ 30, 255, 56, 61 },	// 24 battle: summon slot 0
		{ 91, 255, 56, 61 },	// 25 battle: summon slot 1
		{ 151, 255, 56, 61 },	// 26 battle: summon slot 2
		{ 212, 255, 56, 61 },	// 27 battle: summon slot 3
		{ 273, 255, 56, 61 },	// 28 battle: summon slot 4
		{ 417, 225, 40, 40 },	// 29 battle: item 0
		{ 372, 250, 40, 40 },	// 30 battle: item 1
		{ 417, 275, 40, 40 },	// 31 battle: item 2
		{ 461, 250, 40, 40 },	// 32 battle: item 3
		{ 473, 0, 60, 60 },	// 33 top right: pause menu / resume
		{ 473, 75, 60, 60 },	// 34 pause menu: retry
		{ 33, 263, 80, 44 },	// 35 shop: start
		{ 413, 263, 80, 44 },	// 36 shop: back
		{ 157, 80, 40, 40 },	// 37 shop: item 0
		{ 217, 80, 40, 40 },	// 38 shop: item 1
		{ 277, 80, 40, 40 },	// 39 shop: item 2
		{ 337, 80, 40, 40 },	// 40 shop: item 3
		{ 187, 53, 160, 40 },	// 41 pause menu entry 0
		{ 187, 93, 160, 40 },	// 42 pause menu entry 1
		{ 187, 133, 160, 40 },	// 43 pause menu entry 2
		{ 187, 173, 160, 40 },	// 44 pause menu entry 3
		{ 187, 213, 160, 40 },	// 45 pause menu entry 4
		{ 217, 235, 100, 30 },	// 46 castle build
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 182, 175, 70, 40 },	// 52 popup yes
		{ 282, 175, 70, 40 },	// 53 popup no
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 213, 80, 107, 80 },	// 57 option sound
		{ 213, 160, 107, 80 },	// 58 option vibration
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 96, 180, 40, 40 },	// 63 map: stage 0 (ar_stageLoc[0])
		{ 146, 100, 40, 40 },	// 64 map: stage 1 (ar_stageLoc[0])
		{ 196, 170, 40, 40 },	// 65 map: stage 2 (ar_stageLoc[0])
		{ 246, 90, 40, 40 },	// 66 map: stage 3 (ar_stageLoc[0])
		{ 296, 160, 40, 40 },	// 67 map: stage 4 (ar_stageLoc[0])
		{ 346, 100, 40, 40 },	// 68 map: stage 5 (ar_stageLoc[0])
		{ 396, 170, 40, 40 },	// 69 map: stage 6 (ar_stageLoc[0])
		{ 347, 250, 66, 40 },	// 70 map: enter
		{ 427, 250, 66, 40 },	// 71 map: back
		{ 397, 230, 80, 80 },	// 72 miner
		{ 0, 40, 533, 215 },	// 73 battle swipe area
		{ 187, 80, 160, 40 },	// 74 main menu entry 0
		{ 187, 120, 160, 40 },	// 75 main menu entry 1
		{ 187, 160, 160, 40 },	// 76 main menu entry 2
		{ 187, 200, 160, 40 },	// 77 main menu entry 3
		{ 0, 0, 60, 45 },	// 78 back
		{ 187, 87, 47, 47 },	// 79 help: previous
		{ 300, 87, 47, 47 },	// 80 help: next
		{ 72, 180, 90, 53 },	// 81 coin pack 0
		{ 172, 180, 90, 53 },	// 82 coin pack 1
		{ 272, 180, 90, 53 },	// 83 coin pack 2
		{ 372, 180, 111, 60 },	// 84 coin charge / coin pack 3
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 0, 0, 0, 0 },
		{ 10, 265, 40, 40 },	// 88 title speaker
		{ 126, 140, 40, 40 },	// 89 map: dungeon 0 (ar_stageLoc[1])
		{ 186, 90, 40, 40 },	// 90 map: dungeon 1 (ar_stageLoc[1])
		{ 246, 160, 40, 40 },	// 91 map: dungeon 2 (ar_stageLoc[1])
		{ 306, 90, 40, 40 },	// 92 map: dungeon 3 (ar_stageLoc[1])
		{ 366, 140, 40, 40 }	// 93 map: dungeon 4 (ar_stageLoc[1])
	};
}
