/*
 * Shows a top-ten score table on a Canvas. The constructor loads the images and font, then
 * readScore loads ten scores from the "spaceball" record store, inserts the new score in
 * descending order and writes all ten back. paint draws the table, underlines the new entry when
 * it placed, and enables keys. The first key press afterwards shows a new SpaceBallMain and clears
 * the fields.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import mmpp.media.BackLight;

// スコア表示用のクラス
public class SpaceBallRank extends Canvas {
	// 本体用のクラス
	SpaceBall sb;
	// ランキングの表が表示されている背景画像
	Image rankTile;
	// ランキングの文字が入っている画像
	Image rankTitle;
	// 順位保存用の配列
	int[] scoreRecord;
	// 順位を表示するためのX/Y座標保存用の配列
	int[][] scorePosition;
	// スコア保存用の変数
	int score;
	// 前の画面を判断するための変数
	int menuStatus;
	// 継続で再生されるステージ数保存用の変数
	int stageNum;
	// フォント保存用の変数
	Font font;
	// バックライト調整用のクラス
	BackLight bl;
	// キー入力の制御に使う変数
	boolean keyTurn = false;
	// SpaceBallMainクラスへ値を渡すために必要
	SpaceBallPlay play;
	// 今回のスコアが入った順位(0始まり)
	int position;
	
	public SpaceBallRank(SpaceBall sb, int score, int menuStatus, int stageNum, SpaceBallPlay play){
		scoreRecord = new int[10];
		// Row 0 holds X and row 1 holds Y: odd ranks sit at x=10, even ranks at x=70, two per row
		// from y=50 in 20-pixel steps, so rank 4 (index 3) draws at (70,70).
		scorePosition = new int[][]{{10, 70, 10, 70 ,10, 70, 10, 70, 10, 70},{50,50,70,70,90,90,110,110,130,130}};
		
		this.sb = sb;
		this.score = score;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;
		
		try{
			rankTile = Image.createImage("/img/ranktile.png");
			rankTitle = Image.createImage("/img/ranktitle.png");
		}catch(Exception e){
		}
		
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
		bl = new BackLight();
		BackLight.on(0);
		
		readScore();
	}
	
	// スコア表示用のメソッド
	public void paint(Graphics g){
		// 表の背景を表示
		for(int i=0; i<10; i++){
			for(int j=0; j<8; j++){
				g.drawImage(rankTile, j * 16, i * 16, Graphics.TOP|Graphics.LEFT);
			}
		}
		
		// 各種ランキングの文字を表示
		g.drawImage(rankTitle, 64, 25, Graphics.VCENTER|Graphics.HCENTER);
		
		
		// スコアの表示
		g.setFont(font);
		for(int i=0; i<scoreRecord.length; i++){
			if(i != 9){
				g.drawString(Integer.toString(i+1),scorePosition[0][i],scorePosition[1][i],Graphics.TOP|Graphics.LEFT);
			}else{
				// Rank 10 has two digits, so it starts 4 pixels further left.
				g.drawString(Integer.toString(i+1),scorePosition[0][i]-4,scorePosition[1][i],Graphics.TOP|Graphics.LEFT);
			}
			g.drawString(Integer.toString(scoreRecord[i]),scorePosition[0][i]+20,scorePosition[1][i],Graphics.TOP|Graphics.LEFT);
		}
		
		// 自分の記録に赤いラインを引く
		if(score != 0){
			g.setColor(255,0,0);
			// position comes from readScore; a 55x3 bar 14 pixels below the row top.
			g.fillRect(scorePosition[0][position]-3,scorePosition[1][position]+14,55,3);
		}
		
		// キー入力を有効にする
		keyTurn = true;
	}
	
	// 順位読み込み・記録処理用のメソッド
	private void readScore(){
		try{
			RecordStore recordStore = RecordStore.openRecordStore("spaceball",true);
			
			int numRecord = recordStore.getNumRecords();
			
			// レコードストアに登録されている数が10未満の時、値を書き込む
			if(numRecord<10){
				byte[] data;
				// Pads the store to ten records so record IDs 1 to 10 exist before setRecord
				// below; IDs start at 1, hence i+1 there.
				for(int i=numRecord; i<10; i++){
					data = Integer.toString(0).getBytes();
					recordStore.addRecord(data,0,data.length);
				}
			}
			
			byte[] rebuild;
			
			// 順位の読み込み
			for(int i=0; i<numRecord; i++){
				rebuild = recordStore.getRecord(i+1);
				scoreRecord[i] = Integer.parseInt(new String(rebuild));
			}
			
			// 順位処理
			for(int i=0; i<10; i++){	
				// A tie places the new score above the old one; shifting from index 8 drops index
				// 9. For [50,40,...] and score 40, it lands at index 1 and the old 40 moves to 2.
				if(score >= scoreRecord[i]){
					// 下位の記録を一つずつ下にずらす
					for(int j=8; j>=i; j--){
						scoreRecord[j+1] = scoreRecord[j];
					}
					scoreRecord[i] = score;
					position = i;
					break;
				}
				// Reached only when no break happened, so the score is below all ten; zeroing it
				// suppresses the underline.
				if(score < scoreRecord[i] && i == 9 && position == 0){
					// 自分が10位以内に入っていないことを示す
					score = 0;
				}
			}
			
			// スコアの保存
			byte[] saveData;
			for(int i=0; i<10; i++){
				saveData = Integer.toString(scoreRecord[i]).getBytes();
				recordStore.setRecord(i+1, saveData, 0, saveData.length);
			}
			
			recordStore.closeRecordStore();	
		}catch(Exception e){
		}
	}
	
	// インスタンスを解除するメソッド
	private void init(){
		sb = null;
		rankTile = null;
		rankTitle = null;
		scoreRecord = null;
		scorePosition = null;
		font = null;
		bl = null;
		play = null;
	}
	
	// キー入力処理用のメソッド
	public void keyPressed(int keyCode) {
		// Keys stay ignored until paint has run, and the flag is cleared so repeated presses
		// create only one new screen.
		if(keyTurn){
			// タイトル画面に戻る(現在表示されているものを解除)	
			keyTurn = false;
			 
			SpaceBallMain spaceBallMain = new SpaceBallMain(sb,false,menuStatus,stageNum,false,play);
			
			// タイトル画面を読み込み
			Display display = Display.getDisplay(sb);
			display.setCurrent(spaceBallMain);	
			
			init();
			
			spaceBallMain = null;
			System.gc();
		}
	}
}
