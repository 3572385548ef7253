package com.melnetix.nakedkingworld;
import android.graphics.Bitmap;

public class GameCanvas extends MCanvas
{
	byte warStage;
	
	int enemyTowerX;
	
	int[] itemTot=new int[6];

	Enemy enemy[];
	Partner partner[];
	byte selMon;
	Item[] item;
	int totCrtItem;
	int curItemIdx;
	final int[] coolCnt=new int[40];	// 생성 쿨링타임

	
	Bitmap[] bloodImg;
	Bitmap[] blood2Img;
	Bitmap[] chipImg;
	Bitmap[] bombChipImg;
	Bitmap[] iceChipImg;
	Bitmap[] fireChipImg;
	Bitmap[] dlgBoxImg;
	Effect dieEff;
	
	Ani[] ani;
	int aniCnt;
	int totAni;
	int objRefX;
	
	Building[] building;
	int totBuild;
	
	byte gameState;
	boolean dlgEnd;
	int camX;
	
	byte CRT_MAXSTEP;
	byte BLD_STEP;
	byte CRT_STEP;

	int curTotEnemy;
	int maxTotEnemy;
	int curCrtEnemy;
	byte vibType;
	int vibCnt;
	
	int startTime,pauseTime,spendTime,stopTime;
	int[] buf_crtEnemy=null;
	byte[] monCrtData;

	int mslBufCnt;
	Sprite[][] sprMslBuf;
	byte[] arMslBuf;
	Sprite[] sprite;
	static final byte[][][] ar_monFrm;
	static final byte[][] ar_monData;
	static final int[][] ar_refXY;
	static final byte[][] ar_mslData;
	static final byte[] ar_sndData;
	static final int[][] ar_mslMvY;
	static final int[] ar_unitLoc;
	
	public void scrScreen(){
		int scrVal=0;
		if(gameState==2){
			scrVal=MMain.scrW/20;
			scrCnt++;
		}
		else if(gameState==0){
			scrVal=ADT_W/20;
		}
		// The camera and every live object move by the same step in opposite directions, keeping
		// on-screen positions fixed; the step is 1/20 of the width.
		if(scrDir==1){
			if(scrVal>=0){
				if(camX<=curObserbX){
					camX = camX+scrVal;
					myTowerX-=scrVal;
					enemyTowerX-=scrVal;
					objRefX+=scrVal;
					for(int j=0; j<totBuild;j++){
						if(building[j].live){
							building[j].moveX(-scrVal);
						}
					}
					for(int i=0; i< totAni;i++){
						if(ani[i]==null)continue;
						if(ani[i].live){
							ani[i].moveX(-scrVal);
						}
					}
				}
				else if(gameState==0&&dlgEnd){scrDir=0;}
				
			}else{
				scrDir=-1;
			}
		}
		else if(scrDir==0){ 
			if(scrVal>=0){
				if(MMain.scrW<=camX){
					camX = camX-scrVal;
					myTowerX+=scrVal;
					enemyTowerX+=scrVal;
					objRefX-=scrVal;
					for(int j=0; j<totBuild;j++){
						if(building[j].live){
							building[j].moveX(scrVal);
						}
					}
					for(int i=0; i<totAni;i++){
						if(ani[i]==null)continue;
						if(ani[i].live){
							ani[i].moveX(scrVal);
						}
					}
				}
				else if(gameState==0){initSelectUnit();}
				
			}else{
				scrDir=-1;
			}
		}
	}
	@Override
	public void setTimer(int mode)
	{
		// All times are whole seconds; mode 2 marks a pause and mode 3 adds the paused span, so
		// spendTime from mode 1 excludes pauses.
		int nowTime = (int)System.currentTimeMillis()/1000;
		switch(mode)
		{
		case 0:
			startTime = (int)System.currentTimeMillis()/1000;
			spendTime = 0;
			pauseTime = 0;
			stopTime = 0;
			break;
		case 1:
			spendTime = nowTime-startTime-pauseTime;
			break;
		case 2:
			stopTime = nowTime;
			break;
		case 3:
			pauseTime += nowTime-stopTime;		
			break;
		}
	}

	final byte[] partnerId=new byte[5];
	int totPartner,minerId,angryCnt;

	public boolean chkCreate(byte kind){
		boolean re=false;
		if(!(kind<0)){
			// The order of checks decides which hint is shown: unit cap, then cooldown, then food,
			// then the single-miner rule.
			if(totLiveUnit>=MAX_CRTPARTNER){ 
				if(!onHelp)setKingHelp(10);
			}
			else if(coolCnt[selMon]>0){ if(!onHelp)setKingHelp(7); }
			else if(totMyFood<ar_monData[kind][8]*25+75){	if(!onHelp)setKingHelp(8); }
			else if((kind==11||kind==13)&&minerId!=-1){	if(!onHelp)setKingHelp(7); }
			else re=true;
		}
		return re;
	}
	public boolean chkCreate2(byte kind){
		boolean re=false;
		if(kind==0||kind==11||kind==13){ 
			if(!onHelp){
				if(kind==0)angryCnt++;
				// Hint 12 appears only on exactly the fifth refusal of kind 0.
				if(angryCnt==5)setKingHelp(12);
				else setKingHelp(9);
			}
			
		}else if(setItemIdx[selMon]>=0) { re=false;
		}else re=chkCreate(kind);
	return re;}
	public boolean chkCreate3(byte kind){
		boolean re=false;
		if(totLiveUnit>=MAX_CRTPARTNER){ 
			if(!onHelp)setKingHelp(10);
		}
		else if(kind==0||kind==11||kind==13){ 
			if(!onHelp)setKingHelp(9);
		}else if(setItemIdx[selMon]<0&&curItemIdx!=3) { re=true;
		}
	return re;}
	
	public void createPartner(byte kind,byte setItemKind1){
		byte[] mon_m=ar_monData[kind];
		for(int p=0; p<livePartner.length;p++){
			if(partnerId[p]==kind){
				livePartner[p]++;
			}
		}
		// reuse a dead partner of the same kind
		for(int i=0; i< totPartner;i++){
			if(partner[i]!=null&&!partner[i].live&&partner[i].id==kind){
				// totPartner%5 spreads units over five rows below the tower.
				int pY=CONST.TOWER_Y+(totPartner%5)*3;
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[kind])
						,pY,kind);
				partner[i].setStat(setItemKind1);
				
				if(kind==11||kind==13){
					minerId=kind;
					// Kind 11 hides for 300 and sets 3 mines; kind 13 hides for 600 and sets 1.
					partner[i].setHiden(true,kind==11?300:600);
					if(warStage==15) {
						setKingHelp(5); 
						handCnt=1;
					}
					
					totMine=kind==11?3:1;
				}
				return;
			}
		}
		for(int i=0; i< 100;i++){
			if(partner[i]==null){	
				sprite=getMonBufSprite((byte)1,kind);
				CreateAni(sprite,0,false,true,0);
				partner[i]=new Partner(this,ani[aniCnt-1]
				,ar_monFrm[kind],bloodImg,kind,mon_m,i);
				int pY=CONST.TOWER_Y+(totPartner%5)*getAdtVal(4);
				partner[i].create(myTowerX+getAdtVal(ar_unitLoc[kind]),pY,kind);
				partner[i].setStat(setItemKind1);
				partner[i].setEffect();
				if(mon_m[2]>=0)
				{
					byte k=mon_m[2];
					// upgraded missiles at higher unit levels
					if (kind == 12) {
						if (MMain.unitLv[kind] > 24) k = 29;
					} else if (kind == 20) {
						if (MMain.unitLv[kind] > 17) k = 31;
					} else if (kind == 8) {
						if (MMain.unitLv[kind] > 19) k = 32;
					}

					byte[] m=ar_mslData[k];
					sprite=getMslBufSprite((byte)0,k);
					partner[i].createMsl(sprite,m,ar_mslMvY[k],getChip(m[5]));
				}
				if(kind==11||kind==13){
					minerId=kind;
					partner[i].setHiden(true,kind==11?300:600);
						if(warStage==15) {
							setKingHelp(5); 
							handCnt=1;
						}
					
					totMine=kind==11?3:1;
				}
				
				sprite=null;	System.gc();
				
				totPartner++;
				break;
			}
		}
		// ar_sndData holds three bytes per kind: the sound id at kind*3 and the chance out of 10
		// at kind*3+2.
		int sid=kind*3;
		int per= kind*3+2;
		if(sid>=0){
			if(MMain.getRandomInt(10)<ar_sndData[per])sndPlayer.playSound(ar_sndData[sid], false);
		}
	}
	
	
	
	int MAX_CRTPARTNER;
	final byte[] setItemIdx=new byte[]{-1,-1,-1,-1,-1,-1};
	final byte[] livePartner=new byte[]{-1,-1,-1,-1,-1};
	byte level_mode;
	int totEnemy,curBattleX,curObserbX,bossDlgIdx,totDieUnit,totLiveUnit,handCnt;
	int totMyFood,totEnemyFood;
	int myTowerX;
	int totMine;
	

	byte scrDir;
	int scrCnt;
	
	boolean emergency;
	int emgTime;

	public void createEnemy(byte kind,int coolPos,int val, int y,byte setItemKind1){
		int cy=y;
		// Kind 44 takes one of three lanes 10 apart; kind 45 uses adtY.
		if(kind==44){
			cy=getAdtVal(50)+MMain.getRandomInt(3)*10;
		}
		else if(kind==45){
			cy=adtY;
		}
		// reuse a dead enemy of the same kind
		for(int i=0; i< totEnemy;i++){
			if(enemy[i]!=null&&!enemy[i].live&&enemy[i].id==kind){
				enemy[i].create(val,cy,kind);
				if(coolPos>=0&&coolPos<coolCnt.length)coolCnt[coolPos]=0;
				return;
			}
		}
		for(int i=0; i< 100;i++){
			if(enemy[i]==null){
				byte[] mon_m=ar_monData[kind];
				sprite=getMonBufSprite((byte)2,kind);
				CreateAni(sprite,0,false,true,0);
				if((40<=kind&&kind<=47)||kind==58||kind==59)
					enemy[i]=new Enemy(this,ani[aniCnt-1]
					,ar_monFrm[kind],blood2Img,kind,mon_m,i);
				else
					enemy[i]=new Enemy(this,ani[aniCnt-1]
																	,ar_monFrm[kind],bloodImg,kind,mon_m,i);
				enemy[i].setEffect();
				if(mon_m[2]>=0){
					byte k=mon_m[2];
					byte[] m=ar_mslData[k];
					sprite=getMslBufSprite((byte)0,k);
					CreateAni(sprite,0,false,true,0);
					// This writes the enemy's ATK into the missile row from ar_mslData, which is
					// shared by every unit firing missile k, so the value stays there for later
					// users of k.
					m[2]=(byte)enemy[i].ATK;

					enemy[i].createMsl(sprite,m,ar_mslMvY[k],getChip(m[5]));
				}
				
				enemy[i].create(val,cy,kind);
				if(coolPos>=0&&coolPos<coolCnt.length)coolCnt[coolPos]=0;
				
				sprite=null;	System.gc();
				totEnemy++;
				break;
			}
		}
	}

	public void createBoss(byte kind,int ADD){
	byte[] mon_m=ar_monData[kind];
	sprite=MMain.createSprites(RES.idMon_m[kind],ar_refXY[kind],
	mon_m[1]);
	CreateAni(sprite,0,false,true,0);
	// The boss always occupies enemy slot 0 and starts two screens to the right, minus its unit
	// offset.
	enemy[0]=new Enemy(this,ani[aniCnt-1]
	,ar_monFrm[kind],bloodImg,kind,mon_m,ADD);
	
		if(mon_m[2]>=0){
				byte k=mon_m[2];
			byte[] m=ar_mslData[k];
			sprite=getMslBufSprite((byte)0,k);
			CreateAni(sprite,0,false,true,1);

			enemy[0].createMsl(sprite,m,ar_mslMvY[k],getChip(m[5]));
			}
				enemy[0].create(MMain.scrW*2-getAdtVal(ar_unitLoc[kind]),CONST.TOWER_Y+20,kind);
			enemy[0].setEffect();
			if(kind==53)
				enemy[ADD].setHiden(true,300);
	dlgEnd=false;

		if(ADD<=6){
			 dlgBoxImg = MMain.loadImages(RES.idUi_dlg,0,2);
			bossDlgIdx=ADD;
		}
				dieEff = new Effect(MMain.loadImage(R.drawable.ef5),(byte)5);
	totEnemy++;
	}
	public void setPartnerDie(byte kind){
		totDieUnit++;
		totLiveUnit--;
		for(int p=0; p<livePartner.length;p++){
			if(partnerId[p]==kind){
				livePartner[p]--;
			}
		}
	}
	
	public void createItem(int index,int x){
			// A slot that is still live is left alone, and at most 20 items are created.
			if(item[index].live||totCrtItem>=20){	}
			else{
				item[index].create((byte)index,x,CONST.TOWER_Y);
				totCrtItem++;
			}
	}
	
	public void addItem(byte kind,int val){
		itemTot[kind]+=val;
		MMain.itemData[kind]+=val;
	}
	public Bitmap[] getChip(byte type){
		Bitmap[] img;
		switch(type){
		case 0:
			img=bloodImg;
			break;
		case 1:
			img=chipImg;
			break;
		case 2:
			img=bombChipImg;
			break;
		case 3:
			img=iceChipImg;
			break;
		case 4:
			img=fireChipImg;
			break;
		default:
			img=null;
			break;
		}
		return img;
	}
	public void setCrtBuffer(byte step,byte min,byte add,byte[] arMonster){
		CRT_STEP=step; BLD_STEP=-1;
		curTotEnemy=0;
		curCrtEnemy=0;
		buf_crtEnemy=null;	System.gc();
		// The count is min plus MMain.getRandomInt(add) when add exceeds 1, otherwise exactly min.
		maxTotEnemy=add>1?min+MMain.getRandomInt(add):min;
		buf_crtEnemy=new int[maxTotEnemy];
		int cnt=MMain.getRandomInt(3);
		for(int i=0; i<buf_crtEnemy.length;i++){
			// The random start rotates the three ids, e.g. {1,2,3} with cnt 1 gives ids 23, 24,
			// 22, 23 and so on.
			buf_crtEnemy[i]=arMonster[(i+cnt)%3]+6+15;	// enemy ids start at 21
			System.out.print("["+buf_crtEnemy[i]+"]");
		}
	}
	
	/**
	 * A running vibration is not replaced; a new one starts only once vibType is back to -1.
	 */
	public void setVib(byte kind){if(vibType==-1){vibType=kind;vibCnt=0;}}
	public void RunEnemyAI(){
		if(maxTotEnemy>curTotEnemy){
			// In step 0 with emergency set, the remaining spawns of this step are dropped at once.
			if(CRT_STEP==0&&emergency){
				curTotEnemy=maxTotEnemy;
			}else{
				if(initCreate(buf_crtEnemy[curCrtEnemy],1)){
					curTotEnemy++;
					curCrtEnemy=curCrtEnemy==maxTotEnemy-1?0:curCrtEnemy+1;
				}else{ 	curCrtEnemy=curCrtEnemy==maxTotEnemy-1?0:curCrtEnemy+1; }
			}
		}
		else{
			// Steps run 1..CRT_MAXSTEP and then wrap back to 1.
			if(CRT_STEP>=CRT_MAXSTEP)CRT_STEP=1;
			else CRT_STEP++;
			
			// each step holds 5 bytes: min, add and three monster ids
			int ST = (CRT_STEP-1)*5;
			System.gc();
			byte[] arr=new byte[3];
			System.arraycopy(monCrtData,ST+2,arr,0,arr.length);
			setCrtBuffer(CRT_STEP,monCrtData[ST+0]
			,monCrtData[ST+1],arr);
		}
	}
	
	public boolean initCreate(int kind,int cnt){
		boolean re=false;	int mMana;
		if(kind<6+15)mMana=totMyFood;
		else mMana=totEnemyFood;
		// Partners use cooldown slot selMon; enemies use slot kind-16, so kind 21 maps to slot 5
		// and kind 55 to slot 39, the last entry of coolCnt.
		int saveCnt=kind<6+15?selMon:kind+5-6-15;
			// Cost is ar_monData[kind][8]*25+75 from the side's own food, e.g. a value of 2 costs
			// 125.
			if(mMana>=ar_monData[kind][8]*25+75
			&&coolCnt[saveCnt]==0){
				coolCnt[saveCnt]=cnt;
					mMana-=ar_monData[kind][8]*25+75;
					if(kind<6+15)totMyFood=mMana;
					else totEnemyFood=mMana;
				if(kind<6+15)totLiveUnit++;
				re=true;
			}
		return re;
	}
	/************ NETWORK PLAY ************/

		public byte netEData,netMData;
		public void setNetData(int data){
			netMData=(byte)data;
		}
		public void getNetData(byte data){
			netEData=data;
			
		}
	
				
	public Sprite[] getMslBufSprite(byte flag,int in){
		Sprite[] returnSpr=(Sprite[])null;	
		boolean re=false;
		Sprite[][] buf=sprMslBuf;
		byte[] ar=arMslBuf;
		int cnt=mslBufCnt;
		// The search covers cnt+1 entries, the first unused one included, and a miss stores the
		// new sprite there.
		for(int i=0; i<cnt+1;i++){
			if(ar[i]==in){returnSpr=buf[i];re=true;break;}
		}
		if(!re){
			returnSpr=MMain.createSprite(RES.idMsl[in]);
			buf[cnt]=returnSpr;
			ar[cnt]=(byte)in;
			mslBufCnt++;
		}
		return returnSpr;
	}
	
	Sprite[][] sprPBuf;
	int pBufCnt;
	byte[] arPBuf;

	Sprite[][] sprEBuf;
	int eBufCnt;
	byte[] arEBuf;
	public Sprite[] getMonBufSprite(byte flag,int in){
		Sprite[] returnSpr=(Sprite[])null;
		Sprite[][] buf=(Sprite[][])null;
		byte[] ar=(byte[])null;
		int cnt=0;
		boolean re=false;
		if(flag==1){ buf=sprPBuf; ar=arPBuf; cnt=pBufCnt; 
		}else if(flag==2){ buf=sprEBuf; ar=arEBuf; cnt=eBufCnt; 
		}
		for(int i=0; i<cnt+1;i++){
			if(ar[i]==in){returnSpr=buf[i];re=true;break;}
		}
		if(!re){
			returnSpr=MMain.createSprites(RES.idMon_m[in],ar_refXY[in],ar_monData[in][1]);
			buf[cnt]=returnSpr;
			ar[cnt]=(byte)in;
			if(flag==1){ pBufCnt++;
			}else if(flag==2){ eBufCnt++; 
			}
		}
		return returnSpr;
	}
	public void setEmgTime(){
		// For example, level_mode 1 gives 90 percent.
		int per=level_mode*20+70;
		emgTime=MMain.getPercent(per,curBattleX,enemyTowerX);
	}
	
	public void sortAni(){
		for(int i=0; i<aniCnt-1;i++){
			for(int j=i+1; j<aniCnt;j++){
				// Live entries are ordered by ascending Y.
				if(ani[i].live&&ani[i].getY()>ani[j].getY()){
					Ani dump=ani[i];
					ani[i]=ani[j];
					ani[j]=dump;
				}
			}
		}
	}
	public void sortUnit(){
		for(int j=totPartner-1; j>0;j--){
			if(partner[j]==null)continue;
			// Each call moves a live partner with monData[10]==2 one slot toward the front.
			if(partner[j].live&&partner[j].monData[10]==2){
				Partner dump=partner[j];
				Ani t=dump.ani;
				partner[j]=partner[j-1];
				partner[j].ani=partner[j-1].ani;
				partner[j-1]=dump;
				partner[j-1].ani = t;
				
			}}
	}
	}
