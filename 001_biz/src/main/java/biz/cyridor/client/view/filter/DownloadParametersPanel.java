/*
 * Shows a status line for torrents: how many are downloading and how many seeding, plus the total
 * download and upload speeds. The labels are created once in the constructor, and
 * setDownloadsModel supplies the data source. Each update clears the panel, recomputes the figures
 * from the model's download list and wraps the same labels in fresh sub-panels. Without a model,
 * the panel is left empty before super.update runs.
 */
package biz.cyridor.client.view.filter;

import biz.cyridor.client.model.DownloadInfo;
import biz.cyridor.client.model.DownloadsModel;
import biz.cyridor.client.model.TorrentState;
import biz.cyridor.client.view.AbstractViewPanel;
import biz.cyridor.client.view.FirstView;
import biz.cyridor.client.view.PTSansFont;
import biz.cyridor.util.ViewBites;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.springframework.stereotype.Component;

@Component
public class DownloadParametersPanel extends AbstractViewPanel {

    private DownloadsModel downloadsModel;

    private JLabel activeLabel;
    private JLabel activeDown;
    private JLabel activeUp;
    private JLabel speedDownText;
    private JLabel speedUpText;
    private JLabel speedDown;
    private JLabel speedUp;

    public DownloadParametersPanel() {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
        // The panel is pinned to 700 by 22, so its height stays the same whether or not content is
        // shown.
        final Dimension dim = new Dimension(700, 22);
        setPreferredSize(dim);
        setSize(dim);
        setMinimumSize(dim);
        final Font font = PTSansFont.REGULAR.getFont(13);
        activeLabel = new JLabel("Активные загрузки:");
        activeLabel.setName("Label.DownloadName");
        activeLabel.setFont(font);

        activeDown = new JLabel();
        activeDown.setName("Label.DownloadName");
        activeDown.setFont(font);
        activeDown.setIcon(new ImageIcon(FirstView.loadImage("green_arrow.png")));
        activeDown.setHorizontalTextPosition(SwingConstants.RIGHT);

        activeUp = new JLabel();
        activeUp.setName("Label.DownloadName");
        activeUp.setFont(font);
        activeUp.setIcon(new ImageIcon(FirstView.loadImage("blue_arrow.png")));
        activeUp.setHorizontalTextPosition(SwingConstants.RIGHT);

        speedDownText = new JLabel("Скорость загрузки:");
        speedDownText.setName("Label.DownloadName");
        speedDownText.setFont(font);

        speedUpText = new JLabel("Скорость раздачи:");
        speedUpText.setName("Label.DownloadName");
        speedUpText.setFont(font);

        speedDown = new JLabel();
        speedDown.setName("Label.SeedText");
        speedDown.setFont(font);

        speedUp = new JLabel();
        speedUp.setName("Label.LeecherText");
        speedUp.setFont(font);
    }

    public void setDownloadsModel(DownloadsModel downloadsModel) {
        this.downloadsModel = downloadsModel;
    }

    @Override
    public void update() {
        // The sub-panels are rebuilt on every call, so the old ones are removed first.
        removeAll();
        if (downloadsModel != null) {
            long actDown = 0L;
            long actUp = 0L;
            long avgSpeedDown = 0L;
            long avgSpeedUp = 0L;
            List<DownloadInfo> downs = downloadsModel.getDownInfos();
            for (DownloadInfo di : downs) {

                TorrentState ts = di.getTorrentState();
                boolean downLoading = TorrentState.DOWNLOADING == ts;
                boolean seeding = TorrentState.SEEDING == ts;
                // Torrents in any other state add nothing to the counts or to the speeds.
                if (!downLoading && !seeding) {
                    continue;
                }

                // Download speed counts only when a torrent has seeders, and upload speed only
                // when it has leechers, so a download with no seeders adds 0. These totals are
                // sums over torrents.
                if (di.getSeeders() > 0L) {
                    avgSpeedDown = avgSpeedDown + di.getDownSpeed();
                }

                if (di.getLeechers() > 0L) {
                    avgSpeedUp = avgSpeedUp + di.getUpSpeed();
                }

                if (downLoading) {
                    actDown++;
                } else if (seeding) {
                    actUp++;
                }
            }

            // The summed rates are multiplied by 8 before ViewBites.changeViewBits formats them;
            // for example, a total of 1000 is passed as 8000.
            speedUp.setText(ViewBites.changeViewBits(avgSpeedUp * 8L) + "/сек");
            speedDown.setText(ViewBites.changeViewBits(avgSpeedDown * 8L) + "/сек");

            // activeUp shows the number of seeding torrents beside the blue arrow, and activeDown
            // the number of downloading ones beside the green arrow.
            activeUp.setText("" + actUp);
            activeDown.setText("" + actDown);

            // All three groups share the same 213 by 15 preferred size, so they line up as
            // fixed-width blocks.
            final Dimension dim = new Dimension(213, 15);
            JPanel downLoading = new JPanel();
            downLoading.setPreferredSize(dim);
            downLoading.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            downLoading.add(activeLabel);
            downLoading.add(activeDown);
            downLoading.add(activeUp);

            // This local panel shadows the speedDown label field, so this.speedDown is needed to
            // add the label; the same holds for speedUp below.
            JPanel speedDown = new JPanel();
            speedDown.setPreferredSize(dim);
            speedDown.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));
            speedDown.add(speedDownText);
            speedDown.add(this.speedDown);


            final JPanel speedUp = new JPanel();
            speedUp.setPreferredSize(dim);
            speedUp.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));
            speedUp.add(speedUpText);
            speedUp.add(this.speedUp);

            // Both speed groups sit in one panel with a 20-pixel gap, placed after the
            // active-count group.
            JPanel speedAll = new JPanel();
            speedAll.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 0));
            speedAll.add(speedDown);
            speedAll.add(speedUp);

            add(downLoading);
            add(speedAll);
        }
        super.update();
    }
}
